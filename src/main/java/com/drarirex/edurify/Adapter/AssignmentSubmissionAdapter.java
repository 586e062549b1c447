/*
 * Binds submission records to rows of one inflated layout, one holder per row. The row and its
 * view button become callbacks on the given listener. onBindViewHolder hands the record at each
 * position to the holder's setData. setData fills three text views and stores the record, so the
 * click handlers report whichever record the holder shows now. The topic comes from the single
 * upload model given at construction, so every row shows the same topic. The date line is built by
 * submittedOn.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.AssignmentSubmissionModel;
import com.drarirex.edurify.DataModel.UploadModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Lists the submissions of one assignment: the assignment's topic, the student and when it was
 * sent. The view button reports onViewClick, a tap on the row onItemClick.
 */
public class AssignmentSubmissionAdapter extends RecyclerView.Adapter<AssignmentSubmissionAdapter.ViewHolder> {

    Context mContext;
    /**
     * This is the caller's own list object, not a copy, so rows change only after the caller edits
     * it and notifies this adapter. It must not be null, because getItemCount reads its size.
     */
    ArrayList<AssignmentSubmissionModel> mValues;
    protected ItemListener mListener;
    /**
     * Every row shares this model. When it is null, the topic line is blank.
     */
    private final UploadModel mUploadModel;

    public AssignmentSubmissionAdapter(Context context, ArrayList<AssignmentSubmissionModel> submissionList, AssignmentSubmissionAdapter.ItemListener listener, UploadModel uploadModel) {
        mContext = context;
        mValues = submissionList;
        mListener = listener;
        mUploadModel = uploadModel;
    }

    @Override
    public AssignmentSubmissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_assignment_submission, parent, false);
        return new AssignmentSubmissionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignmentSubmissionAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewStudent;
        private final TextView textViewDate;

        /**
         * This is set on each bind and read only at click time, so a recycled holder reports the
         * record it shows now.
         */
        AssignmentSubmissionModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewTopic = itemView.findViewById(R.id.textSubmissionTopic);
            textViewStudent = itemView.findViewById(R.id.textSubmissionStudent);
            textViewDate = itemView.findViewById(R.id.textSubmissionDate);
            Button btnView = itemView.findViewById(R.id.buttonViewSubmission);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onViewClick(item);
                    }
                }
            });
        }

        public void setData(AssignmentSubmissionModel item) {
            this.item = item;
            textViewTopic.setText(mUploadModel != null ? mUploadModel.getTopic() : "");
            // A null name or phone is concatenated as the text "null".
            textViewStudent.setText(item.getName() + "\nMobile : " + item.getPhone());
            textViewDate.setText(submittedOn(item.getSubmittedDate()));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    /**
     * "yyyy-MM-dd'T'HH:mm:ss" is shown as date and time; any other form is shown as sent.
     */
    private static String submittedOn(String date) {
        // When there is no date, the line stays blank instead of showing a bare label.
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            return "Submitted on : " + Utils.getDate(date) + " " + Utils.getTime(date);
        } catch (ParseException e) {
            // A date that fails to parse is still shown, unchanged, after the same label.
            return "Submitted on : " + date;
        }
    }

    public interface ItemListener {
        void onItemClick(AssignmentSubmissionModel item);
        void onViewClick(AssignmentSubmissionModel item);
    }
}
