/*
 * Gson data holder for a quiz: display name, question count, meta id and its ordered list of
 * PracticeQuiz questions. noOfQuestions comes from the JSON separately and is not derived from the
 * list size, so the two can disagree. The class is Serializable, so the contained questions go
 * with it when it is serialized.
 */
package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizModel implements Serializable {

    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("noOfQuestions")
    @Expose
    private Integer noOfQuestions;
    @SerializedName("quizMetaId")
    @Expose
    private String quizMetaId;
    /**
     * Null, not empty, when the key is absent.
     */
    @SerializedName("practiceQuizzes")
    @Expose
    private ArrayList<PracticeQuiz> practiceQuizzes = null;

    public Integer getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(Integer noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getQuizMetaId() {
        return quizMetaId;
    }

    public void setQuizMetaId(String quizMetaId) {
        this.quizMetaId = quizMetaId;
    }

    public ArrayList<PracticeQuiz> getPracticeQuizzes() {
        return practiceQuizzes;
    }

    public void setPracticeQuizzes(ArrayList<PracticeQuiz> practiceQuizzes) {
        this.practiceQuizzes = practiceQuizzes;
    }
}
