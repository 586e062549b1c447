package com.learning.utils;

import com.learning.models.StudentModel;

/**
 * A student with a checked state in a selection list. It copies the student's fields, so it can
 * stand wherever a StudentModel is expected.
 */
public class SelectableItem extends StudentModel {
    private boolean isSelected = false;

    public SelectableItem(StudentModel item, boolean isSelected) {
        setName(item.getName());
        setPhone(item.getPhone());
        setBatchName(item.getBatchName());
        setJoinedOn(item.getJoinedOn());
        setBatchId(item.getBatchId());
        setUserName(item.getUserName());
        setIsBlocked(item.getIsBlocked());
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
