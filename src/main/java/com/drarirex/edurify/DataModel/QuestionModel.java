/*
 * Gson fills questionId and question from the JSON keys named in @SerializedName, leaving null
 * where a key is missing. It is not Serializable, so it cannot go into a Bundle as it stands.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A question of the question bank; question is HTML.
 */
public class QuestionModel {

    @SerializedName("questionId")
    @Expose
    private String questionId;
    @SerializedName("question")
    @Expose
    private String question;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
