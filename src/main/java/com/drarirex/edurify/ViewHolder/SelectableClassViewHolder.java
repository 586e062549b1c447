/*
 * Binds one SelectableClassItem to a CheckedTextView row and keeps the item's selected flag and
 * the view's check mark in step. On each tap it updates both and then passes the item to the
 * listener. mItem must be assigned before the first tap.
 */
package com.drarirex.edurify.ViewHolder;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.testmanagement.SelectableClassItem;
import com.pririren.edureify.R;

public class SelectableClassViewHolder extends RecyclerView.ViewHolder {
    public static final int MULTI_SELECTION = 2;

    public CheckedTextView textView;
    OnItemSelectedListener itemSelectedListener;
    public SelectableClassItem mItem;
    public SelectableClassViewHolder(View v, OnItemSelectedListener listener) {
        super(v);
        itemSelectedListener = listener;
        textView = v.findViewById(R.id.checked_text_item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a MULTI_SELECTION row a tap toggles the state, so true becomes false. Any
                // other view type always sets true, so a tap there never unchecks the row.
                setChecked(!mItem.isSelected() || getItemViewType()!=MULTI_SELECTION);
                itemSelectedListener.onItemSelected(mItem);
            }
        });
    }

    public void setChecked(boolean enabled) {
        mItem.setSelected(enabled);
        textView.setChecked(enabled);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableClassItem item);
    }
}
