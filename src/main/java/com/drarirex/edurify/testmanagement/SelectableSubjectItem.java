/*
 * Wraps one subject string with a selection flag that can be toggled; getString returns the string
 * given to the constructor.
 */
package com.drarirex.edurify.testmanagement;

public class SelectableSubjectItem {
    private final String subject;
    /**
     * The constructor overwrites this default every time.
     */
    private boolean isSelected = false;
    public SelectableSubjectItem(String dataModel, boolean isSelected) {
        this.isSelected = isSelected;
        this.subject = dataModel;
    }

    public String getString() {
        return subject;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
