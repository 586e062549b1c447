/*
 * Binds each TestAssignmentModel in the caller's list to an item_test row and forwards taps to an
 * ItemListener. The adapter keeps the caller's list itself rather than a copy, so changes to that
 * list appear only after the caller notifies the adapter. Each ViewHolder stores the model last
 * given to setData in its item field. Its row, result and delete click handlers all report that
 * field, so a recycled row reports the test it currently shows. With a null listener every tap
 * does nothing.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Shows the tests the teacher created: title and class, question count and duration, due date,
 * with result and delete buttons; a tap on the row opens the test.
 */
public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.ViewHolder> {

    Context mContext;
    ArrayList<TestAssignmentModel> mValues;
    protected ItemListener mListener;

    /**
     * The listener may be null; every click handler checks it before calling.
     */
    public TestListAdapter(Context context, ArrayList<TestAssignmentModel> testList, TestListAdapter.ItemListener listener) {
        mContext = context;
        mValues = testList;
        mListener = listener;
    }

    @Override
    public TestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are built for it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_test, parent, false);
        return new TestListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestListAdapter.ViewHolder holder, int position) {
        // Rebinding replaces the holder's item, so a recycled holder's buttons act on the new
        // test, not the old one.
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTitle;
        private final TextView textViewDescription;
        private final TextView textViewDueDate;

        /**
         * Set only by setData; it is null until the first bind, and it is read by all three click
         * handlers.
         */
        TestAssignmentModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewTitle = itemView.findViewById(R.id.textTestTitle);
            textViewDescription = itemView.findViewById(R.id.textTestDescription);
            textViewDueDate = itemView.findViewById(R.id.textTestDueDate);
            Button btnResult = itemView.findViewById(R.id.buttonTestResult);
            btnResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResultClick(item);
                    }
                }
            });
            Button btnDelete = itemView.findViewById(R.id.buttonDeleteTest);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(item);
                    }
                }
            });
        }

        public void setData(TestAssignmentModel item) {
            this.item = item;
            // The title and class go on two lines, e.g. title "Unit Test 1" and batch "XI-A" give
            // "Unit Test 1\nFor Class : XI-A".
            textViewTitle.setText(item.getTitle() + "\nFor Class : " + item.getBatchName());
            // For example, 20 questions and 30 minutes give "Total Question : 20\nDuration : 30
            // minutes".
            textViewDescription.setText("Total Question : " + item.getNoOfQuestion() + "\nDuration : " + item.getTimeinMinute() + " minutes");
            // The due date is shown as the server sends it.
            textViewDueDate.setText("Due Date : " + item.getDuedate());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(TestAssignmentModel item);
        void onDeleteClick(TestAssignmentModel item);
        void onResultClick(TestAssignmentModel item);
    }
}
