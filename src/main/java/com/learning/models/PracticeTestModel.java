/*
 * Gson data holder for one practice test entry: each private field is filled from the JSON key
 * named in its @SerializedName and is read or replaced through a getter and setter pair. @Expose
 * marks every field, so the class still maps when Gson is built to skip unmarked fields. Counts
 * and flags use boxed types, so a missing key leaves null rather than 0 or false, and unboxing
 * such a value throws NullPointerException.
 */
package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PracticeTestModel {

    @SerializedName("metaId")
    @Expose
    private String metaId;
    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("noOfCoins")
    @Expose
    private Integer noOfCoins;
    /**
     * totalQuestion and timeInMinute are typed as String, so any arithmetic on them needs parsing
     * first, unlike noOfCoins and level.
     */
    @SerializedName("totalQuestion")
    @Expose
    private String totalQuestion;
    @SerializedName("level")
    @Expose
    private Integer level;
    @SerializedName("timeInMinute")
    @Expose
    private String timeInMinute;
    @SerializedName("masterId")
    @Expose
    private String masterId;
    @SerializedName("examId")
    @Expose
    private String examId;
    @SerializedName("examName")
    @Expose
    private String examName;
    @SerializedName("isLocked")
    @Expose
    private Boolean isLocked;
    /**
     * redirectUrl is typed Object, so Gson fills it with whatever JSON value arrives: a string
     * becomes a String, a number a Double, an object a map.
     */
    @SerializedName("redirectUrl")
    @Expose
    private Object redirectUrl;
    @Expose
    @SerializedName("isHindiAvailable")
    private Integer isHindiAvailable;

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getNoOfCoins() {
        return noOfCoins;
    }

    public void setNoOfCoins(Integer noOfCoins) {
        this.noOfCoins = noOfCoins;
    }

    public String getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(String totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getTimeInMinute() {
        return timeInMinute;
    }

    public void setTimeInMinute(String timeInMinute) {
        this.timeInMinute = timeInMinute;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Boolean isLocked) {
        this.isLocked = isLocked;
    }

    public Object getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(Object redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * These accessor names differ from the field; Gson reads and writes the field isHindiAvailable
     * directly, so renaming these methods does not change the JSON mapping.
     */
    public Integer getIsAvailableInHindi() {
        return isHindiAvailable;
    }

    public void setIsAvailableInHindi(Integer isAvailabeInHindi) {
        this.isHindiAvailable = isAvailabeInHindi;
    }

}
