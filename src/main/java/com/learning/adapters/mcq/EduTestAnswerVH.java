package com.learning.adapters.mcq;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririren.edureify.R;

/**
 * Holds one row of an answer review; the rows are read-only, so no click is listened to.
 */
public class EduTestAnswerVH extends RecyclerView.ViewHolder {
    public CheckedTextView textView;

    public EduTestAnswerVH(View view) {
        super(view);
        textView = view.findViewById(R.id.checked_text_item);
    }

    public interface OnItemSelectedListener {
    }
}
