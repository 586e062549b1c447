/*
 * Gson builds one instance per JSON object, turning the "studentFeeModels" array into a List of
 * StudentFeeModel. A key absent from the JSON leaves its field null, including the list, so
 * callers iterating the fees must handle null as well as empty. Serializable allows passing a
 * student with their fees in a Bundle.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An approved student of a batch with the fees recorded so far.
 */
public class BatchStudentFeeModel implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("userName")
    @Expose
    private String userName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("batchId")
    @Expose
    private String batchId;
    @SerializedName("studentFeeModels")
    @Expose
    private List<StudentFeeModel> studentFeeModels;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /**
     * Returns the list Gson created or the one last set, not a copy, so changes made through it
     * change this model.
     */
    public List<StudentFeeModel> getStudentFeeModels() {
        return studentFeeModels;
    }

    public void setStudentFeeModels(List<StudentFeeModel> studentFeeModels) {
        this.studentFeeModels = studentFeeModels;
    }

}
