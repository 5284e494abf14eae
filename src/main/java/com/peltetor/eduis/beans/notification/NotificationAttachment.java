/*
 * Describes one file attached to a Notification by id, name and content type; it is the element
 * type of Notification's attachment list. Instances are mutable and can be built empty then filled
 * through setters, or in one call.
 */
package com.peltetor.eduis.beans.notification;

public class NotificationAttachment {

    /**
     * Unique Id for attachment
     */
    private int NotificationAttachmentId;
    /**
     * Name of attachment
     */
    private String Name;

    /**
     * Content type of attachment
     */
    private String ContentType;

    public NotificationAttachment() {
    }

    /**
     * Arguments are stored as given; the id is not checked for uniqueness or sign.
     */
    public NotificationAttachment(int NotificationAttachmentId, String Name, String ContentType) {
        this.NotificationAttachmentId = NotificationAttachmentId;
        this.Name = Name;
        this.ContentType = ContentType;
    }

    public int getNotificationAttachmentId() {
        return NotificationAttachmentId;
    }

    public void setNotificationAttachmentId(int NotificationAttachmentId) {
        this.NotificationAttachmentId = NotificationAttachmentId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

}
