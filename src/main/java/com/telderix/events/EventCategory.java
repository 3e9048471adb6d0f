/*
 * Describes the category of a reported event by its name.
 */
package com.telderix.events;

public interface EventCategory {
    public String getName();
}
