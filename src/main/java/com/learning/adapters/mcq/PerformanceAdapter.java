/*
 * Lists past test attempts, one row per Performance, showing the test name, the counts of correct,
 * incorrect and unanswered questions, the time taken, the test date and the score. Each row holder
 * listens for taps on its whole row and reports the item it last bound to the optional
 * ItemListener.
 */
package com.learning.adapters.mcq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.practice.Performance;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.ViewHolder> {

    public interface ItemListener {
        void onItemClick(Performance item);
    }

    Context mContext;

    /**
     * Must not be null, because getItemCount calls size() on it directly.
     */
    ArrayList<Performance> mValues;

    protected ItemListener mListener;

    public PerformanceAdapter(Context context, ArrayList<Performance> values, ItemListener itemListener) {
        this.mContext = context;
        this.mValues = values;
        this.mListener = itemListener;
    }

    @NonNull
    @Override
    public PerformanceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.student_performance_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PerformanceAdapter.ViewHolder holder, int position) {
        // setData also stores the item, so a later tap reports this row's data.
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Performance item;
        private final TextView textViewTitle;
        private final TextView textViewDescription;
        private final TextView textViewTime;
        private final TextView textViewScore;

        public ViewHolder(View v) {
            super(v);

            // itemView is the view passed in, so a tap anywhere on the row counts.
            itemView.setOnClickListener(this);
            textViewTitle = (TextView) v.findViewById(R.id.text_Title);
            textViewDescription = (TextView) v.findViewById(R.id.text_Description);
            textViewTime = (TextView) v.findViewById(R.id.text_duedate);
            textViewScore = (TextView) v.findViewById(R.id.textViewScore);
        }

        public void setData(Performance item) {
            this.item = item;
            textViewTitle.setText(item.getTestName());
            // Four lines joined with newline characters in one TextView.
            textViewDescription.setText("Correct Answer : " + item.getNoOfCorrect() + "\n" +
                    "InCorrect Answer : " + item.getNoOfInCorrect() + "\n" +
                    "UnAnswered : " + item.getNoOfUnAttempted()+ "\n" +
                    "Time Taken : " + item.getTotalTime());

            textViewTime.setText("Test Date : "+item.getTestDate());
            textViewScore.setText("Score : "+item.getScore());
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

}
