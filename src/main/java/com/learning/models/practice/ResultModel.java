/*
 * Gson data holder for one question's outcome after a test: question number and index, English and
 * Hindi question text, whether the chosen option was right, selected and correct options, hint
 * solutions and a totalTime value. Each field is filled from the JSON key in its @SerializedName
 * and is read through a getter and setter pair. The class is Serializable, so its Object fields
 * must hold serializable values.
 */
package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultModel implements Serializable {

    /**
     * questionNo and questionIndex come from separate keys; this class keeps them independent and
     * does not derive one from the other.
     */
    @SerializedName("questionNo")
    @Expose
    private Integer questionNo;
    @SerializedName("question")
    @Expose
    private String question;
    /**
     * The Hindi fields are typed Object, unlike their English String counterparts, so Gson fills
     * them with a String, a Double, a map or null depending on the JSON. Check the type before
     * using them as text.
     */
    @SerializedName("hindiQuestion")
    @Expose
    private Object hindiQuestion;
    /**
     * Boxed Boolean: a missing key leaves null, and unboxing it in a condition throws
     * NullPointerException.
     */
    @SerializedName("isOptionRight")
    @Expose
    private Boolean isOptionRight;
    @SerializedName("selectedOption")
    @Expose
    private String selectedOption;
    @SerializedName("correctOption")
    @Expose
    private String correctOption;
    @SerializedName("questionIndex")
    @Expose
    private Integer questionIndex;
    @Expose
    @SerializedName("correctHindiOption")
    private Object correctHindiOption;
    @Expose
    @SerializedName("hintSolution")
    private String hintSolution;
    @Expose
    @SerializedName("hindiHintSolution")
    private Object hindiHintSolution;
    @Expose
    @SerializedName("totalTime")
    private Integer totalTime;

    public Integer getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(Integer questionIndex) {
        this.questionIndex = questionIndex;
    }

    public Integer getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(Integer questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Object getHindiQuestion() {
        return hindiQuestion;
    }

    public void setHindiQuestion(Object hindiQuestion) {
        this.hindiQuestion = hindiQuestion;
    }

    public Boolean getIsOptionRight() {
        return isOptionRight;
    }

    public void setIsOptionRight(Boolean isOptionRight) {
        this.isOptionRight = isOptionRight;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public Object getCorrectHindiOption() {
        return correctHindiOption;
    }

    public void setCorrectHindiOption(Object correctHindiOption) {
        this.correctHindiOption = correctHindiOption;
    }

    public String getHintSolution() {
        return hintSolution;
    }

    public void setHintSolution(String hintSolution) {
        this.hintSolution = hintSolution;
    }

    public Object getHindiHintSolution() {
        return hindiHintSolution;
    }

    public void setHindiHintSolution(Object hindiHintSolution) {
        this.hindiHintSolution = hindiHintSolution;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

}
