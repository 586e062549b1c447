/*
 * Gson maps each JSON key named in @SerializedName onto a String field, leaving any missing key
 * null. Both "id" and "batchId" are read and kept as separate fields, so code must use the one its
 * request expects. The JSON key "class" cannot be a Java field name, so it is mapped onto class_
 * through @SerializedName. Serializable lets a batch be put into a Bundle.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A batch (class) of an institute.
 */
public class Batches implements Serializable {

    /**
     * Kept separate from batchId; neither is derived from the other here.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("batchId")
    @Expose
    private String batchId;
    @SerializedName("batchName")
    @Expose
    private String batchName;
    @SerializedName("batchDescription")
    @Expose
    private String batchDescription;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("timing")
    @Expose
    private String timing;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("targetExam")
    @Expose
    private String targetExam;
    /**
     * Named class_ because class is a Java keyword.
     */
    @SerializedName("class")
    @Expose
    private String class_;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getBatchDescription() {
        return batchDescription;
    }

    public void setBatchDescription(String batchDescription) {
        this.batchDescription = batchDescription;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTargetExam() {
        return targetExam;
    }

    public void setTargetExam(String targetExam) {
        this.targetExam = targetExam;
    }

    /**
     * The trailing underscore is also needed on the getter, because Object.getClass() is final and
     * cannot be redeclared to return a String.
     */
    public String getClass_() {
        return class_;
    }

    public void setClass_(String class_) {
        this.class_ = class_;
    }

}
