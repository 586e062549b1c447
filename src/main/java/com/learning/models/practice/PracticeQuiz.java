/*
 * Gson data holder for one quiz question: its id, position, attempted and viewed flags, English
 * and Hindi question and direction text, the recorded response, start and end times, and its
 * answer options. Each field is filled from the JSON key in its @SerializedName and is exposed
 * through a getter and setter pair. The class is Serializable, so for serialization to succeed,
 * QuizOptionModel and whatever ends up in the Object fields must be serializable too.
 */
package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PracticeQuiz implements Serializable {

    @SerializedName("questionId")
    @Expose
    private String questionId;
    @Expose
    @SerializedName("index")
    private Integer index;
    @SerializedName("isAttempted")
    @Expose
    private Boolean isAttempted;
    @SerializedName("isViewed")
    @Expose
    private Boolean isViewed;
    @SerializedName("questionTxt")
    @Expose
    private String questionTxt;
    @Expose
    @SerializedName("hindiQuestionTxt")
    private String hindiQuestionTxt;
    @Expose
    @SerializedName("hindiDirectionTxt")
    private String hindiDirectionTxt;
    @SerializedName("directionTxt")
    @Expose
    private String directionTxt;
    /**
     * response and responseOptionId are typed Object, so their runtime type depends on the JSON: a
     * string becomes a String, a number a Double, an object a map. Check the type before casting.
     */
    @SerializedName("response")
    @Expose
    private Object response;
    @SerializedName("responseOptionId")
    @Expose
    private Object responseOptionId;
    /**
     * startTime and endTime are boxed Integers that stay null until set or supplied; this class
     * does not fix their unit.
     */
    @SerializedName("startTime")
    @Expose
    private Integer startTime;
    @SerializedName("endTime")
    @Expose
    private Integer endTime;
    /**
     * Declared as ArrayList rather than List, so Gson builds an ArrayList; it stays null when the
     * key is absent.
     */
    @SerializedName("quizOptionModels")
    @Expose
    private ArrayList<QuizOptionModel> quizOptionModels = null;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Boolean getIsAttempted() {
        return isAttempted;
    }

    public void setIsAttempted(Boolean isAttempted) {
        this.isAttempted = isAttempted;
    }

    public Boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(Boolean isViewed) {
        this.isViewed = isViewed;
    }

    public String getQuestionTxt() {
        return questionTxt;
    }

    public void setQuestionTxt(String questionTxt) {
        this.questionTxt = questionTxt;
    }

    public String getHindiQuestionTxt() {
        return hindiQuestionTxt;
    }

    public void setHindiQuestionTxt(String hindiQuestionTxt) {
        this.hindiQuestionTxt = hindiQuestionTxt;
    }

    public String getHindiDirectionTxt() {
        return hindiDirectionTxt;
    }

    public void setHindiDirectionTxt(String hindiDirectionTxt) {
        this.hindiDirectionTxt = hindiDirectionTxt;
    }

    public String getDirectionTxt() {
        return directionTxt;
    }

    public void setDirectionTxt(String directionTxt) {
        this.directionTxt = directionTxt;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getResponseOptionId() {
        return responseOptionId;
    }

    public void setResponseOptionId(Object responseOptionId) {
        this.responseOptionId = responseOptionId;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public ArrayList<QuizOptionModel> getQuizOptionModels() {
        return quizOptionModels;
    }

    public void setQuizOptionModels(ArrayList<QuizOptionModel> quizOptionModels) {
        this.quizOptionModels = quizOptionModels;
    }

}
