/*
 * Models one notification as a mutable value object whose attachment list holds
 * NotificationAttachment entries. It can be built empty and filled through setters, or in one step
 * through the six-argument constructor; either way no field is validated. Read state is a plain
 * boolean here and is not tied to the NotificationStatus values.
 */
package com.peltetor.eduis.beans.notification;

import java.util.List;

/**
 * A notification consists of title, sender and date of release, with
 * attachments modeled as a child list.
 */
public class Notification {

    /**
     * Unique Id for notification
     */
    private int NotificationId;
    /**
     * Title of notification
     */
    private String Title;
    /**
     * Name of sender
     */
    private String SenderName;
    /**
     * Date of release
     */
    private String DateOfRelease;

    /**
     * Flag exposed through isSeen and setSeen; false after the no-arg constructor until it is set.
     */
    private boolean seen;

    /**
     * List of attachment objects
     */
    private List<NotificationAttachment> Attachments;

    public Notification() {
    }

    /**
     * Note the argument order: attachments come before the seen flag; the list is stored by
     * reference and DateOfRelease stays unparsed text.
     */
    public Notification(int NotificationId, String Title, String SenderName, String DateOfRelease,
            List<NotificationAttachment> Attachments, boolean seen) {
        this.NotificationId = NotificationId;
        this.Title = Title;
        this.SenderName = SenderName;
        this.DateOfRelease = DateOfRelease;
        this.Attachments = Attachments;
        this.seen = seen;
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int NotificationId) {
        this.NotificationId = NotificationId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getDateOfRelease() {
        return DateOfRelease;
    }

    public void setDateOfRelease(String DateOfRelease) {
        this.DateOfRelease = DateOfRelease;
    }

    public List<NotificationAttachment> getAttachments() {
        return Attachments;
    }

    public void setAttachments(List<NotificationAttachment> Attachments) {
        this.Attachments = Attachments;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

}
