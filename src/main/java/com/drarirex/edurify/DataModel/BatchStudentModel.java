/*
 * Gson fills each field from the key given in @SerializedName; missing keys leave null. batchId
 * and userId travel together with the display fields name, batchName and phone, so one object
 * carries both what a row shows and the ids a request needs. Serializable allows it to be passed
 * in a Bundle.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student's pending request to join a batch.
 */
public class BatchStudentModel implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("batchName")
    @Expose
    private String batchName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("batchId")
    @Expose
    private String batchId;
    /**
     * Together with batchId, this identifies which student and which batch the request is for.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
