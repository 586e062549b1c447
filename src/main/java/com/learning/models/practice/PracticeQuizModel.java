package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A quiz ready to take. It travels in Bundles and is sent back with Gson as the answer body,
 * so its keys must match the server's.
 */
public class PracticeQuizModel implements Serializable {

    @SerializedName("quizMasterId")
    @Expose
    private String quizMasterId;
    @SerializedName("quizModels")
    @Expose
    private ArrayList<QuizModel> quizModels;
    /**
     * Seconds.
     */
    @SerializedName("totalTime")
    @Expose
    private Integer totalTime;
    /**
     * Labels shown before the options, by position.
     */
    @SerializedName("optionLable")
    @Expose
    private ArrayList<String> optionLable;

    public String getQuizMasterId() {
        return quizMasterId;
    }

    public void setQuizMasterId(String quizMasterId) {
        this.quizMasterId = quizMasterId;
    }

    public ArrayList<QuizModel> getQuizModels() {
        return quizModels;
    }

    public void setQuizModels(ArrayList<QuizModel> quizModels) {
        this.quizModels = quizModels;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public ArrayList<String> getOptionLable() {
        return optionLable;
    }

    public void setOptionLable(ArrayList<String> optionLable) {
        this.optionLable = optionLable;
    }

}
