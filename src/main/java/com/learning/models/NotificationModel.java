package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification sent to batches; createdDate is yyyy-MM-dd'T'HH:mm:ss.
 */
public class NotificationModel {

    @SerializedName("notificationId")
    @Expose
    private String notificationId;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    @SerializedName("circularFileUrl")
    @Expose
    private String circularFileUrl;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCircularFileUrl() {
        return circularFileUrl;
    }

    public void setCircularFileUrl(String circularFileUrl) {
        this.circularFileUrl = circularFileUrl;
    }

}
