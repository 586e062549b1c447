/*
 * Binds batch records to rows showing name, description, timing and student count, plus four
 * buttons. Each holder registers its listeners once at creation and reads the record stored by
 * setData at click time, so a recycled row reports the batch it currently shows. The row and the
 * edit button call onItemClick with true, and delete calls it with false. Add-student and share
 * have their own callbacks. With a null listener, every tap is ignored.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.BatchListModel;
import com.drarirex.edurify.DataModel.Batches;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Shows the teacher's batches with edit, delete, add-student and share actions. Edit and delete
 * both go to onItemClick, told apart by the isEdit flag.
 */
public class BatchListRecyclerAdapter extends RecyclerView.Adapter<BatchListRecyclerAdapter.ViewHolder> {

    Context mContext;
    /**
     * This is the caller's own list, not a copy. It must not be null, and edits show only after
     * the caller notifies this adapter.
     */
    ArrayList<BatchListModel> mValues;
    protected ItemListener mListener;

    public BatchListRecyclerAdapter(Context context, ArrayList<BatchListModel> batchList, BatchListRecyclerAdapter.ItemListener listener) {
        mContext = context;
        mValues = batchList;
        mListener = listener;
    }

    @Override
    public BatchListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_batch, parent, false);
        return new BatchListRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BatchListRecyclerAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewName;
        private final TextView textViewDescription;
        private final TextView textViewTiming;
        private final TextView textViewStudents;

        /**
         * This is null until the first setData, and every button reads it at click time.
         */
        BatchListModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewName = itemView.findViewById(R.id.textBatchName);
            textViewDescription = itemView.findViewById(R.id.textBatchDescription);
            textViewTiming = itemView.findViewById(R.id.textBatchTiming);
            textViewStudents = itemView.findViewById(R.id.textBatchStudents);
            Button btnEdit = itemView.findViewById(R.id.buttonEditBatch);
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // true marks an edit request.
                        mListener.onItemClick(item, true);
                    }
                }
            });
            Button btnDelete = itemView.findViewById(R.id.buttonDeleteBatch);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // false marks a delete request. The callback must branch on the flag,
                        // because both actions share one method.
                        mListener.onItemClick(item, false);
                    }
                }
            });
            Button btnAddStudent = itemView.findViewById(R.id.buttonAddStudentToBatch);
            btnAddStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAddStudentClick(item);
                    }
                }
            });
            Button btnShare = itemView.findViewById(R.id.buttonShareBatch);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShareClick(item);
                    }
                }
            });
        }

        public void setData(BatchListModel item) {
            this.item = item;
            // This must not be null, because its name, description and timing are read without a
            // check.
            Batches batch = item.getBatches();
            textViewName.setText(batch.getBatchName());
            textViewDescription.setText(batch.getBatchDescription());
            textViewTiming.setText("Starts from : " + batch.getTiming());
            // A null count falls back to 0, giving "Students : 0". Otherwise the number is printed
            // as given.
            textViewStudents.setText("Students : " + (item.getNoOstudent() != null ? item.getNoOstudent() : 0));
        }

        /**
         * A tap on the row opens the batch for editing, like the edit button.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item, true);
            }
        }
    }

    public interface ItemListener {
        /**
         * isEdit is a boxed Boolean, but this adapter only ever passes true or false, never null.
         */
        void onItemClick(BatchListModel item, Boolean isEdit);
        void onAddStudentClick(BatchListModel item);
        void onShareClick(BatchListModel item);
    }
}
