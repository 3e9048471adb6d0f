/*
 * Holds one notification's data: message text and title, an optional action name and URI, a
 * developer-only flag and an id, all exposed through getters with no setters in this class.
 */
package com.telderix.notificationlibrary;

public class NotificationMessage {
    private String message;
    private String messageTitle;

    private String actionName;
    private String actionUri;

    private boolean devOnly;
    private int id;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionUri() {
        return actionUri;
    }

    public boolean isDevOnly() {
        return devOnly;
    }

    public int getId() {
        return id;
    }
}
