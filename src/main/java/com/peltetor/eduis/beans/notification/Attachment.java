/*
 * Describes one attachment by id, name and content type, as a mutable object made either empty and
 * filled through setters or all at once by the three-argument constructor. Its fields match
 * NotificationAttachment in this package, but Notification's attachment list uses that class, not
 * this one.
 */
package com.peltetor.eduis.beans.notification;

public class Attachment {

    /**
     * Unique Id for attachment 
     */
    private int NotificationAttachmentId;

    /**
     * Name of attachment
     */
    private String Name;

    /**
     * Attachment type
     */  
    private String ContentType;

    public Attachment() {
    }

    
    public Attachment(int notificationAttachmentId, String name, String contentType) {
        this.NotificationAttachmentId = notificationAttachmentId;
        this.Name = name;
        this.ContentType = contentType;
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
