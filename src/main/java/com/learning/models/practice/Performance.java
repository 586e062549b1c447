/*
 * Gson data holder for one attempted test's summary: session id, correct, incorrect and
 * unattempted counts, total time, date, name and score, each mapped from the JSON key in its
 * @SerializedName. The count fields are boxed Integers that stay null when their key is missing.
 * Dates and times are kept as raw strings, with no parsing.
 */
package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Performance {

    @SerializedName("sessionId")
    @Expose
    private String sessionId;
    @SerializedName("noOfCorrect")
    @Expose
    private Integer noOfCorrect;
    @SerializedName("noOfInCorrect")
    @Expose
    private Integer noOfInCorrect;
    @SerializedName("noOfUnAttempted")
    @Expose
    private Integer noOfUnAttempted;
    /**
     * totalTime here is a String, while ResultModel and TestResultDetailModel type the same key as
     * Integer.
     */
    @Expose
    @SerializedName("totalTime")
    private String totalTime;
    @Expose
    @SerializedName("testDate")
    private String testDate;
    @Expose
    @SerializedName("testName")
    private String testName;
    @Expose
    @SerializedName("score")
    private String score;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getNoOfCorrect() {
        return noOfCorrect;
    }

    public void setNoOfCorrect(Integer noOfCorrect) {
        this.noOfCorrect = noOfCorrect;
    }

    public Integer getNoOfInCorrect() {
        return noOfInCorrect;
    }

    public void setNoOfInCorrect(Integer noOfInCorrect) {
        this.noOfInCorrect = noOfInCorrect;
    }

    public Integer getNoOfUnAttempted() {
        return noOfUnAttempted;
    }

    public void setNoOfUnAttempted(Integer noOfUnAttempted) {
        this.noOfUnAttempted = noOfUnAttempted;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    /**
     * Unlike the other getters, this never returns null: a null score and an empty score both come
     * back as the empty string, so callers can show it directly but cannot tell the two cases
     * apart.
     */
    public String getScore() {
        if (this.score != null && this.score.length() > 0)
            return score;
        return "";
    }

    public void setScore(String score) {
        this.score = score;
    }

}
