package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A live class of the student's batches; createdDate is yyyy-MM-dd'T'HH:mm:ss.
 */
public class StudentLiveclassModel {

    @SerializedName("meetingTxnId")
    @Expose
    private String meetingTxnId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

    public String getMeetingTxnId() {
        return meetingTxnId;
    }

    public void setMeetingTxnId(String meetingTxnId) {
        this.meetingTxnId = meetingTxnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

}
