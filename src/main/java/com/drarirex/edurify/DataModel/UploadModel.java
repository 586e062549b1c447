/*
 * Describes one upload with its subject, chapter and topic text, class and student targets, two
 * links and an upload type. Gson maps each field to the key in its @SerializedName. Four fields
 * are typed Object and take whatever JSON value arrives, and the rest are strings. The only
 * constructor fills the values a client supplies, leaves id, assignmentTxn, level and files null,
 * and each getter and setter reads or writes one field.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadModel implements Serializable
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("assignmentTxn")
    @Expose
    private String assignmentTxn;
    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("level")
    @Expose
    private Object level;
    @SerializedName("chapter")
    @Expose
    private String chapter;
    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("classId")
    @Expose
    private String classId;
    /**
     * Kept apart from fileurl, and the constructor takes the two as separate arguments, url first.
     */
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("dueDate")
    @Expose
    private Object dueDate;
    @SerializedName("assignToClass")
    @Expose
    private String assignToClass;
    @SerializedName("assignToStudent")
    @Expose
    private Object assignToStudent;
    @SerializedName("files")
    @Expose
    private Object files;
    @SerializedName("fileurl")
    @Expose
    private String fileurl;
    @SerializedName("uploadtype")
    @Expose
    private String uploadtype;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The lower-case a in this getter's name does not change the JSON, because Gson reads the
     * field itself under the key "assignmentTxn".
     */
    public String getassignmentTxn() {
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

    public Object getLevel() {
        return level;
    }

    public void setLevel(Object level) {
        this.level = level;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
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

    public Object getDueDate() {
        return dueDate;
    }

    public void setDueDate(Object dueDate) {
        this.dueDate = dueDate;
    }

    public String getAssignToClass() {
        return assignToClass;
    }

    public void setAssignToClass(String assignToClass) {
        this.assignToClass = assignToClass;
    }

    public Object getAssignToStudent() {
        return assignToStudent;
    }

    public void setAssignToStudent(Object assignToStudent) {
        this.assignToStudent = assignToStudent;
    }

    public Object getFiles() {
        return files;
    }

    public void setFiles(Object files) {
        this.files = files;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getUploadtype() {
        return uploadtype;
    }

    public void setUploadtype(String uploadtype) {
        this.uploadtype = uploadtype;
    }

    /**
     * The argument order differs from the field order: topic comes first, uploadtype comes before
     * classId and assignToStudent comes last. All ten are Strings, so swapped arguments still
     * compile. Description, dueDate and assignToStudent arrive as Strings but are stored in Object
     * fields.
     */
    public UploadModel(String topic, String subject, String chapter, String description, String dueDate, String url,String fileurl,String uploadtype, String classId, String assignToStudent) {
        super();
        this.topic = topic;
        this.subject = subject;
        this.chapter = chapter;
        this.description = description;
        this.dueDate = dueDate;
        this.url = url;
        this.fileurl = fileurl;
        this.classId = classId;
        this.assignToStudent = assignToStudent;
        this.uploadtype= uploadtype;
    }

}
