/*
 * Wraps a QuizOptionModel with a selected flag that can change, which the question adapter sets
 * and reads to track the chosen answer while the option data itself stays fixed.
 */
package com.learning.adapters.mcq;

import com.learning.models.practice.QuizOptionModel;

public class SelectableQuizOptionItem {

    private boolean isSelected = false;
    private final QuizOptionModel quizOptionModel;

    public SelectableQuizOptionItem(QuizOptionModel quizOptionModel, boolean isSelected) {
        this.isSelected = isSelected;
        this.quizOptionModel = quizOptionModel;
    }

    public QuizOptionModel getQuizOptionModel() {
        return quizOptionModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
