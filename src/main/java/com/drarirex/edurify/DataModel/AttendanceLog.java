/*
 * Gson maps each JSON key named by @SerializedName onto the matching field. @Expose matters when
 * Gson is set to serialize only annotated fields. A key the server leaves out stays null, and
 * every field is a plain String, so joinedOn is not parsed into a date. Serializable lets a log
 * entry be put into a Bundle or Intent.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A student who joined a live class.
 */
public class AttendanceLog implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("userName")
    @Expose
    private String userName;
    /**
     * Held alongside userName and name; all three are separate strings from the JSON.
     */
    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("batchName")
    @Expose
    private String batchName;
    @SerializedName("joinedOn")
    @Expose
    private String joinedOn;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getJoinedOn() {
        return joinedOn;
    }

    public void setJoinedOn(String joinedOn) {
        this.joinedOn = joinedOn;
    }

}
