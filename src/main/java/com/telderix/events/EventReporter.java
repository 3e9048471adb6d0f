/*
 * Reports an event by category and action, with an optional text label.
 */
package com.telderix.events;

public interface EventReporter {
    public void reportEvent(EventCategory category, EventAction action);

    public void reportEvent(EventCategory category, EventAction action, String label);

}
