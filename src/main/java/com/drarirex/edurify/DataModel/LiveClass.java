/*
 * Pairs a ZoomMeetingRequest with a student count, read by Gson from "zoomMeetingRequest" and
 * "noOfStudent". Unlike several models beside it, it does not implement Serializable.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveClass {

    @SerializedName("zoomMeetingRequest")
    @Expose
    private ZoomMeetingRequest zoomMeetingRequest;
    @SerializedName("noOfStudent")
    @Expose
    private Integer noOfStudent;

    public ZoomMeetingRequest getZoomMeetingRequest() {
        return zoomMeetingRequest;
    }

    public void setZoomMeetingRequest(ZoomMeetingRequest zoomMeetingRequest) {
        this.zoomMeetingRequest = zoomMeetingRequest;
    }

    public Integer getNoOfStudent() {
        return noOfStudent;
    }

    public void setNoOfStudent(Integer noOfStudent) {
        this.noOfStudent = noOfStudent;
    }

}
