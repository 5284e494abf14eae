package com.peltetor.eduis.beans.notification;

/**
 * NEW is declared before READ, so ordinal() and compareTo follow that order.
 */
public enum NotificationStatus {

    /**
     * Status for unread notification
     */
    NEW,

    /**
     * Status for read notification.
     */
    READ;
}
