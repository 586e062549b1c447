/*
 * Holds one QuestionModel with a selection flag; the question screen creates each one unselected
 * when a page arrives.
 */
package com.drarirex.edurify.testmanagement;

import com.drarirex.edurify.DataModel.QuestionModel;

public class SelectableQuestionItem {
    private final QuestionModel questionModel;
    /**
     * The constructor always sets this, so the initial value is never seen.
     */
    private boolean isSelected = false;
    public SelectableQuestionItem(QuestionModel dataModel, boolean isSelected) {
        this.isSelected = isSelected;
        this.questionModel = dataModel;
    }

    public QuestionModel getQuestionModel() {
        return questionModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
