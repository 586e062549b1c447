package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A practice entry inside PracticeData, opened through its testUrl.
 */
public class PracticeModel {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("testUrl")
    @Expose
    private String testUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

}
