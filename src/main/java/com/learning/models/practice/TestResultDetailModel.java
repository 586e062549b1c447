/*
 * Gson data holder for a test's detailed result: chapter name, one ResultModel per question, total
 * time, counts of right, wrong and unattempted answers, and total marks. Every number is read
 * straight from the JSON and none is computed from questionModel, so the counts and the list can
 * disagree if the JSON does.
 */
package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TestResultDetailModel implements Serializable {

    @SerializedName("chapterName")
    @Expose
    private String chapterName;
    /**
     * ArrayList of ResultModel, null when the key is absent; because the class is Serializable,
     * the list is serialized along with this object.
     */
    @SerializedName("questionModel")
    @Expose
    private ArrayList<ResultModel> questionModel = null;
    @Expose
    @SerializedName("totalTime")
    private Integer totalTime;
    /**
     * These boxed Integers stay null for missing keys, so arithmetic such as rightAnswer plus
     * wrongAnswer throws NullPointerException unless each value is checked first.
     */
    @Expose
    @SerializedName("rightAnswer")
    private Integer rightAnswer;
    @Expose
    @SerializedName("wrongAnswer")
    private Integer wrongAnswer;
    @Expose
    @SerializedName("unAttemptedQuestion")
    private Integer unAttemptedQuestion;
    @Expose
    @SerializedName("totalMarks")
    private Integer totalMarks;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public ArrayList<ResultModel> getQuestionModel() {
        return questionModel;
    }

    public void setQuestionModel(ArrayList<ResultModel> questionModel) {
        this.questionModel = questionModel;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(Integer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public Integer getWrongAnswer() {
        return wrongAnswer;
    }

    public void setWrongAnswer(Integer wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    public Integer getUnAttemptedQuestion() {
        return unAttemptedQuestion;
    }

    public void setUnAttemptedQuestion(Integer unAttemptedQuestion) {
        this.unAttemptedQuestion = unAttemptedQuestion;
    }

    public Integer getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Integer totalMarks) {
        this.totalMarks = totalMarks;
    }
}
