package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A subject name with the chapters that have tests of one type.
 */
public class SubjectChaptersModel {

    /**
     * A single subject name despite the plural key.
     */
    @SerializedName("subjects")
    @Expose
    private String subjects;
    @SerializedName("chapters")
    @Expose
    private List<String> chapters;

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public List<String> getChapters() {
        return chapters;
    }

    public void setChapters(List<String> chapters) {
        this.chapters = chapters;
    }

}
