/*
 * Gson fills these fields from the JSON keys named in @SerializedName, and a missing key leaves
 * its field null. meetingDate stays a String here, so any parsing happens in the caller. The class
 * is not Serializable, so it cannot be put into a Bundle directly. meetingTxnId is the identifier
 * held next to the display fields title and description.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A live class inside LiveClass; meetingDate is yyyy-MM-dd'T'HH:mm:ss.
 */
public class ZoomMeetingRequest {

    @SerializedName("meetingTxnId")
    @Expose
    private String meetingTxnId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("meetingDate")
    @Expose
    private String meetingDate;
    /**
     * 1 while the class is enabled; callers unbox it, so it must be present.
     */
    @SerializedName("isEnabled")
    @Expose
    private Integer isEnabled;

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

    public String getMeetingDate() {
        return meetingDate;
    }

    public void setMeetingDate(String meetingDate) {
        this.meetingDate = meetingDate;
    }

    /**
     * Returns the boxed Integer; a missing "isEnabled" key makes this null.
     */
    public Integer getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Integer isEnabled) {
        this.isEnabled = isEnabled;
    }

}
