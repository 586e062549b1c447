/*
 * Wraps one ChapterSubjectViewModel with a selection flag that a list can toggle; the model
 * reference is fixed at construction.
 */
package com.drarirex.edurify.testmanagement;

import com.drarirex.edurify.DataModel.ChapterSubjectViewModel;

public class SelectableChapterItem {
    private final ChapterSubjectViewModel chapterModel;
    /**
     * The constructor argument always overwrites this false default.
     */
    private boolean isSelected = false;
    public SelectableChapterItem(ChapterSubjectViewModel dataModel, boolean isSelected) {
        this.isSelected = isSelected;
        this.chapterModel = dataModel;
    }

    public ChapterSubjectViewModel getChapterModel() {
        return chapterModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
