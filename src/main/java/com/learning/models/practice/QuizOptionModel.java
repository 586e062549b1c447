package com.learning.models.practice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One answer option of a question; option and hindiOption are HTML.
 */
public class QuizOptionModel implements Serializable {

    @SerializedName("optionId")
    @Expose
    private String optionId;
    @SerializedName("option")
    @Expose
    private String option;
    @SerializedName("hindiOption")
    @Expose
    private String hindiOption;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getHindiOption() {
        return hindiOption;
    }

    public void setHindiOption(String hindiOption) {
        this.hindiOption = hindiOption;
    }

}
