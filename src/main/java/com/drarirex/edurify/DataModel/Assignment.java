/*
 * Gson fills these fields from JSON keys named by @SerializedName. @Expose keeps them in use when
 * Gson is built to skip fields without that annotation, and a key missing from the JSON leaves its
 * field null. Being Serializable, an Assignment can travel in a Bundle or Intent extra, for
 * example nested inside an AssignmentSubmissionModel.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student's submission of an assignment with the teacher's feedback.
 */
public class Assignment implements Serializable {

    @SerializedName("assignmentId")
    @Expose
    private String assignmentId;
    @SerializedName("assignmentTxn")
    @Expose
    private String assignmentTxn;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("feedback")
    @Expose
    private String feedback;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getAssignmentTxn() {
        return assignmentTxn;
    }

    public void setAssignmentTxn(String assignmentTxn) {
        this.assignmentTxn = assignmentTxn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

}
