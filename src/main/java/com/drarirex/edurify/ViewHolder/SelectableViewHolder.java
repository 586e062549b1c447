/*
 * Binds a generic SelectableItem to a CheckedTextView row and keeps the item's selected flag and
 * the check mark in step on each tap, then reports the item to the listener. mItem must be set
 * before any tap or setChecked call.
 */
package com.drarirex.edurify.ViewHolder;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.testmanagement.SelectableSubjectItem;
import com.learning.utils.SelectableItem;
import com.pririren.edureify.R;

public class SelectableViewHolder extends RecyclerView.ViewHolder {
    public static final int SINGLE_SELECTION = 1;
    public static final int MULTI_SELECTION = 2;
    public SelectableSubjectItem subjectItem;
    public CheckedTextView textView;
    OnItemSelectedListener itemSelectedListener;
    public SelectableItem mItem;
    public SelectableViewHolder(View v, OnItemSelectedListener listener) {
        super(v);
        itemSelectedListener = listener;
        textView = (CheckedTextView) v.findViewById(R.id.checked_text_item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a MULTI_SELECTION row a tap toggles, for example selected becomes unselected.
                // In any other view type a tap always selects, so tapping an already checked row
                // leaves it checked.
                setChecked(!mItem.isSelected() || getItemViewType()!=MULTI_SELECTION);
                itemSelectedListener.onItemSelected(mItem);
            }
        });
    }

    /**
     * The model is updated before the view, so the listener called after this sees the new state.
     */
    public void setChecked(boolean enabled) {
        mItem.setSelected(enabled);
        textView.setChecked(enabled);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableItem item);
    }
}
