/*
 * Describes one test assignment given to a batch: names and ids, dates, a link, question ids, a
 * question count and a time limit, mapped by Gson to the keys in each @SerializedName. Gson fills
 * objects through the no-arg constructor; code uses the nine-argument constructor and then, if
 * needed, setQuestionId, since that constructor does not take the question list. Each other getter
 * and setter reads or writes one field.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestAssignmentModel implements Serializable {
    @SerializedName("batchName")
    @Expose
    private String batchName;
    @SerializedName("batchId")
    @Expose
    private String batchId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("createdDate")
    @Expose
    private String createdDate;
    /**
     * Gson matches keys exactly by case, so this field is read only from "duedate" and never from
     * "dueDate".
     */
    @SerializedName("duedate")
    @Expose
    private String duedate;
    @SerializedName("testId")
    @Expose
    private String testId;
    @SerializedName("testUrl")
    @Expose
    private String testUrl;
    @SerializedName("QuestionId")
    @Expose
    private List<String> questionId = null;
    @SerializedName("noOfQuestion")
    @Expose
    private Integer noOfQuestion;
    @SerializedName("timeinMinute")
    @Expose
    private Integer timeinMinute;
    /**
     * A fixed id keeps Java-serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    private final static long serialVersionUID = 6182002202737552205L;

    /**
     * No args constructor for use in serialization
     *
     */
    public TestAssignmentModel() {
    }

    /**
     * Sets every field except questionId, in the order batch name, batch id, title, created date,
     * due date, test id, test url, question count and minutes. Six of the arguments are Strings,
     * so passing two of them swapped still compiles.
     */
    public TestAssignmentModel(String batchName, String batchId, String title, String createdDate, String duedate, String testId, String testUrl, Integer noOfQuestion, Integer timeinMinute) {
        super();
        this.batchName = batchName;
        this.batchId = batchId;
        this.title = title;
        this.createdDate = createdDate;
        this.duedate = duedate;
        this.testId = testId;
        this.testUrl = testUrl;
        this.noOfQuestion = noOfQuestion;
        this.timeinMinute = timeinMinute;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }


    public Integer getNoOfQuestion() {
        return noOfQuestion;
    }

    public void setNoOfQuestion(Integer noOfQuestion) {
        this.noOfQuestion = noOfQuestion;
    }

    public Integer getTimeinMinute() {
        return timeinMinute;
    }

    public void setTimeinMinute(Integer timeinMinute) {
        this.timeinMinute = timeinMinute;
    }

    public void setQuestionId(List<String> questionId) {
        // Stores the caller's list reference, so later changes to that list show through this
        // object.
        this.questionId = questionId;
    }
}
