/*
 * Gson fills the fields from the keys named by @SerializedName, and the nested "assignment" object
 * becomes an Assignment. Keys absent from the JSON leave their fields null, so callers reading
 * getAssignment() must expect null. The class and its nested Assignment are both Serializable, so
 * a whole submission can be passed between screens in a Bundle.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A submission of an assignment with the student who sent it.
 */
public class AssignmentSubmissionModel implements Serializable {

    @SerializedName("assignment")
    @Expose
    private Assignment assignment;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("submittedDate")
    @Expose
    private String submittedDate;

    public Assignment getAssignment() {
        return assignment;
    }

    public void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

}
