/*
 * Gson reads the "subject" key into a String and the "chapter" JSON array into a List of Strings.
 * A missing key leaves its field null, so callers should expect a null list as well as an empty
 * one.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A subject with its chapter names, inside ChapterModel.
 */
public class ChapterViewModel implements Serializable {

    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("chapter")
    @Expose
    private List<String> chapter;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getChapter() {
        return chapter;
    }

    public void setChapter(List<String> chapter) {
        this.chapter = chapter;
    }

}
