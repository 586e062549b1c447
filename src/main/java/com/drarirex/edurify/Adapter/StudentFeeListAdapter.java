/*
 * Shows each student of a batch with the most recent fee entry, and searches them by name through
 * a NameFilter. The filter receives this adapter with mValues and mValuesFull. On each result it
 * clears and refills mValues in place and calls notifyDataSetChanged, so binding and counting read
 * only the matching students. A row tap and the add-fee button both report the record last bound
 * to the holder, through separate callbacks.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.drarirex.edurify.DataModel.StudentFeeModel;
import com.pririren.edureify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the students of a batch with their latest fee entry and filters them by name; mValues is
 * what is shown, mValuesFull the unfiltered list. A tap on the row reports onIemClick, the add-fee
 * button onAddFeeClick.
 */
public class StudentFeeListAdapter extends RecyclerView.Adapter<StudentFeeListAdapter.ViewHolder> implements Filterable {

    Context mContext;
    /**
     * The filter holds this exact list object, so the field must not be reassigned. Otherwise
     * search results would go to a list the adapter no longer reads.
     */
    ArrayList<BatchStudentFeeModel> mValues;
    protected ItemListener mListener;
    private final ArrayList<BatchStudentFeeModel> mValuesFull;
    private final Filter studentFilter;

    public StudentFeeListAdapter(Context context, ArrayList<BatchStudentFeeModel> studentFeeList, StudentFeeListAdapter.ItemListener listener) {
        mContext = context;
        // Copies, so filtering never changes the caller's list.
        mValues = new ArrayList<>(studentFeeList);
        mListener = listener;
        // This separate copy keeps every student available to the search, whatever the current
        // filter shows.
        mValuesFull = new ArrayList<>(studentFeeList);
        // The filter is created once, and getFilter hands out this same instance each time.
        studentFilter = new NameFilter<>(this, mValues, mValuesFull, BatchStudentFeeModel::getName);
    }

    @Override
    public StudentFeeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_fee, parent, false);
        return new StudentFeeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentFeeListAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewName;
        private final TextView textViewFee;

        BatchStudentFeeModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewName = itemView.findViewById(R.id.textStudentFeeName);
            textViewFee = itemView.findViewById(R.id.textStudentFeeLatest);
            Button btnAddFee = itemView.findViewById(R.id.buttonAddStudentFee);
            btnAddFee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddFeeClick(item);
                    }
                }
            });
        }

        public void setData(BatchStudentFeeModel item) {
            this.item = item;
            textViewName.setText(item.getName());
            List<StudentFeeModel> fees = item.getStudentFeeModels();
            // A null or empty fee list shows "No fee paid yet" instead of a payment line.
            if (fees != null && fees.size() > 0) {
                // The last entry of the list is taken as the latest payment.
                StudentFeeModel last = fees.get(fees.size() - 1);
                // With three entries, the one at index 2 is shown. The first line has its amount
                // and paid date, the second its next due date, each value as returned.
                textViewFee.setText("Last paid : " + last.getAmount() + " on " + last.getLastPaidDate()
                        + "\nNext due : " + last.getNextDueDate());
            } else {
                textViewFee.setText("No fee paid yet");
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onIemClick(item);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    public interface ItemListener {
        /**
         * Both callbacks receive the record last bound to the holder, which is null if a tap comes
         * before any bind.
         */
        void onIemClick(BatchStudentFeeModel item);
        void onAddFeeClick(BatchStudentFeeModel item);
    }
}
