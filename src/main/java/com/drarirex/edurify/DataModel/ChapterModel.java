/*
 * Pairs a list of ChapterViewModel entries with an exam id, both read by Gson from the keys
 * "chapterViewModel" and "examId". Objects come either from Gson through the no-arg constructor or
 * from code through the two-argument one, and then plain getters and setters expose them.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChapterModel implements Serializable
{

    @SerializedName("chapterViewModel")
    @Expose
    private List<ChapterViewModel> chapterViewModel = null;
    @SerializedName("examId")
    @Expose
    private String examId;
    /**
     * A fixed id keeps Java-serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    private final static long serialVersionUID = -7528356934296943526L;

    /**
     * No args constructor for use in serialization
     *
     */
    public ChapterModel() {
    }

    public ChapterModel(List<ChapterViewModel> chapterViewModel, String examId) {
        super();
        // Stores the caller's list reference itself, so later changes to that list show through
        // this object.
        this.chapterViewModel = chapterViewModel;
        this.examId = examId;
    }

    public List<ChapterViewModel> getChapterViewModel() {
        return chapterViewModel;
    }

    public void setChapterViewModel(List<ChapterViewModel> chapterViewModel) {
        this.chapterViewModel = chapterViewModel;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

}
