/*
 * Describes the action part of a reported event by its name.
 */
package com.telderix.events;

public interface EventAction {
    public String getName();
}
