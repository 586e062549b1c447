package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A document assigned to the student's batch; createdDate is yyyy-MM-dd'T'HH:mm:ss.
 */
public class StudentAssignmentModel {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("assignmentTxn")
    @Expose
    private String assignmentTxn;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("chapter")
    @Expose
    private String chapter;
    @SerializedName("classId")
    @Expose
    private String classId;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssignmentTxn() {
        return assignmentTxn;
    }

    public void setAssignmentTxn(String assignmentTxn) {
        this.assignmentTxn = assignmentTxn;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

}
