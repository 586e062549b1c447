/*
 * Shows students waiting for approval in pending_approval_list_item rows, with name, batch and
 * phone. The approve and reject buttons report that row's BatchStudentModel to an ItemListener.
 * The caller's list is held directly, with no copy or filtering. setData does no parsing, so
 * binding needs no exception handling.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.BatchStudentModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class PendingApprovalsAdapter extends RecyclerView.Adapter<PendingApprovalsAdapter.ViewHolder> {

    Context mContext;
    ArrayList<BatchStudentModel> mValues;
    protected ItemListener mListener;

    public PendingApprovalsAdapter(Context context, ArrayList<BatchStudentModel> studentList, PendingApprovalsAdapter.ItemListener listener) {
        mContext = context;
        mValues = studentList;
        mListener = listener;
    }

    @Override
    public PendingApprovalsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pending_approval_list_item, parent, false);
        return new PendingApprovalsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PendingApprovalsAdapter.ViewHolder holder, int position) {
            // Binds the item at this position directly; the list must hold at least position + 1
            // entries, which getItemCount ensures.
            holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textviewStudentName;
        private final TextView textViewForClass;
        private final TextView textViewMobilenumber;
        private final Button btnApprove;
        private final Button btnReject;

        BatchStudentModel item;

        /**
         * Only the approve and reject buttons reach the listener; the row's own click handler
         * sends no callback.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textviewStudentName = itemView.findViewById(R.id.text_StudentTitle);
            textViewForClass = itemView.findViewById(R.id.text_className);
            textViewMobilenumber = itemView.findViewById(R.id.text_MobileNumber);
            btnApprove = itemView.findViewById(R.id.buttonApprove);
            // Both button listeners are set once and read item at click time, so a reused holder
            // reports the student it currently shows.
            btnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onApproveClick(item);
                    }
                }
            });
            btnReject = itemView.findViewById(R.id.buttonReject);
            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRejectClick(item);
                    }
                }
            });
        }

        public void setData(BatchStudentModel item) {
            this.item = item;
            textviewStudentName.setText(item.getName());
            // The batch name gets a fixed prefix: "B1" is shown as "For Class : B1".
            textViewForClass.setText("For Class : " + item.getBatchName());
            textViewMobilenumber.setText(item.getPhone());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
            }
        }
    }

    /**
     * The callbacks only report the chosen student; the adapter does not remove approved or
     * rejected entries itself.
     */
    public interface ItemListener {
        void onApproveClick(BatchStudentModel item);
        void onRejectClick(BatchStudentModel item);
    }
}
