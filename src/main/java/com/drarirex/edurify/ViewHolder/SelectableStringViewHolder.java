package com.drarirex.edurify.ViewHolder;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.testmanagement.SelectableSubjectItem;
import com.pririren.edureify.R;

public class SelectableStringViewHolder extends RecyclerView.ViewHolder {
    public static final int MULTI_SELECTION = 2;

    public CheckedTextView textView;
    OnItemSelectedListener itemSelectedListener;
    public SelectableSubjectItem mItem;
    public SelectableStringViewHolder(View v, OnItemSelectedListener listener) {
        super(v);
        itemSelectedListener = listener;
        textView = v.findViewById(R.id.checked_text_item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only multi-selection rows can be unchecked by clicking.
                setChecked(!mItem.isSelected() || getItemViewType()!=MULTI_SELECTION);
                itemSelectedListener.onItemSelected(mItem);
            }
        });
    }

    /**
     * Keeps the model flag and the checked state of the view in step; mItem must be bound first.
     */
    public void setChecked(boolean enabled) {
        mItem.setSelected(enabled);
        textView.setChecked(enabled);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableSubjectItem item);
    }
}
