/*
 * Holds one chapter as Gson reads it from a reply: each field is filled from the JSON key named in
 * its SerializedName, and a key missing from the reply leaves its field null. The setters let a
 * chapter be built or changed by hand.
 */
package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A learning chapter of a subject; url is the page opened when the chapter is tapped.
 */
public class ChapterModel {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Kept as the raw string from the reply, with no check of its value.
     */
    @SerializedName("examType")
    @Expose
    private String examType;
    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;
    @SerializedName("url")
    @Expose
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
