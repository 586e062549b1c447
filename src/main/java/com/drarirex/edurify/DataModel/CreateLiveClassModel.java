/*
 * Carries a request body for scheduling a live class: title, description, batch id, meeting link
 * and class date, all as strings. Gson writes each one under the key in its @SerializedName, and
 * @Expose keeps it included when Gson is built to require that mark.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateLiveClassModel implements Serializable
{

    /**
     * This is the only constructor, so code must pass all five values at once, though any of them
     * may be null.
     */
    public CreateLiveClassModel(String title, String description, String batchId, String meetingUrl, String classDate) {
        this.title = title;
        this.description = description;
        // The batch id is a String here, so a numeric id goes out as a quoted JSON string.
        this.batchId = batchId;
        this.meetingUrl = meetingUrl;
        this.classDate = classDate;
    }

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("BatchId")
    @Expose
    private String batchId;
    @SerializedName("MeetingUrl")
    @Expose
    private String meetingUrl;
    /**
     * This key is lower-case while the other four are capitalised. Gson matches keys exactly by
     * case, so each name must stay as written.
     */
    @SerializedName("classDate")
    @Expose
    private String classDate;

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

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getClassDate() {
        return classDate;
    }

    public void setClassDate(String classDate) {
        this.classDate = classDate;
    }
    public String getMeetingUrl() {
        return meetingUrl;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
    }
}
