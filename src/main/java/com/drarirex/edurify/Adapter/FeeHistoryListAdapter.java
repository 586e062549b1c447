/*
 * Binds a student's fee records to rows of three labelled text lines. The holder stores the record
 * bound last and, as the row's click listener, hands it to onItemClick. Unlike most of these
 * adapters, it accepts a null list, which simply shows no rows.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.StudentFeeModel;
import com.pririren.edureify.R;

import java.util.List;

/**
 * Shows one student's fee payments: the amount, when it was paid and the next due date.
 */
public class FeeHistoryListAdapter extends RecyclerView.Adapter<FeeHistoryListAdapter.ViewHolder> {

    Context mContext;
    /**
     * This is the caller's own list. Any List type works, and null is allowed.
     */
    List<StudentFeeModel> mValues;
    protected ItemListener mListener;

    public FeeHistoryListAdapter(Context context, List<StudentFeeModel> feeList, FeeHistoryListAdapter.ItemListener listener) {
        mContext = context;
        mValues = feeList;
        mListener = listener;
    }

    @Override
    public FeeHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fee_history, parent, false);
        return new FeeHistoryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeeHistoryListAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks onBindViewHolder for a row from
        // it.
        return mValues != null ? mValues.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewAmount;
        private final TextView textViewPaidOn;
        private final TextView textViewNextDue;

        StudentFeeModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewAmount = itemView.findViewById(R.id.textFeeHistoryAmount);
            textViewPaidOn = itemView.findViewById(R.id.textFeeHistoryPaidOn);
            textViewNextDue = itemView.findViewById(R.id.textFeeHistoryNextDue);
        }

        public void setData(StudentFeeModel item) {
            this.item = item;
            // The dates are shown as the server sends them.
            textViewAmount.setText("Amount : " + item.getAmount());
            textViewPaidOn.setText("Paid on : " + item.getLastPaidDate());
            textViewNextDue.setText("Next due : " + item.getNextDueDate());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(StudentFeeModel item);
    }
}
