/*
 * Pairs a question with its options, wrapping each option in a SelectableQuizOptionItem so the
 * question adapter can track which option is selected.
 */
package com.learning.adapters.mcq;

import com.learning.models.practice.PracticeQuiz;
import com.learning.models.practice.QuizOptionModel;

import java.util.ArrayList;

public class SelectableQuizQuestionItem {

    private boolean isSelected = false;
    private final PracticeQuiz questionModel;
    private final ArrayList<SelectableQuizOptionItem> selectableQuizOptionItems ;

    public SelectableQuizQuestionItem(PracticeQuiz questionModel, ArrayList<QuizOptionModel> optionModels,boolean isSelected) {
        this.isSelected = isSelected;
        this.questionModel = questionModel;
        this.selectableQuizOptionItems = new ArrayList<>();
        // optionModels must be non-null. The options keep their order, so index i matches
        // optionLabel i and adapter row i+1, and every option starts unselected.
        for (QuizOptionModel optionModel: optionModels) {
            selectableQuizOptionItems.add(new SelectableQuizOptionItem(optionModel,false));
        }
    }

    public PracticeQuiz getQuestionModel() {
        return questionModel;
    }

    /**
     * Returns the list itself, so selection changes made through its items stay with this
     * question.
     */
    public ArrayList<SelectableQuizOptionItem> getQuizOptionModel() {
        return selectableQuizOptionItems;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
