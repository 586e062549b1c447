/*
 * Pairs one Batches record with a selection flag; the record is fixed, and only the flag changes
 * through setSelected.
 */
package com.drarirex.edurify.testmanagement;

import com.drarirex.edurify.DataModel.Batches;

public class SelectableClassItem {
    private final Batches batchModel;
    /**
     * The constructor argument always replaces this default.
     */
    private boolean isSelected = false;
    public SelectableClassItem(Batches dataModel, boolean isSelected) {
        this.isSelected = isSelected;
        this.batchModel = dataModel;
    }

    public Batches getBatchModel() {
        return batchModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
