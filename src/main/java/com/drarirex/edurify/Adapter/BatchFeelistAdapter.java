/*
 * Binds batch records to rows that show the batch name, its student count and its timing. The
 * whole row and its manage-fee button share the holder as their click listener. Both therefore
 * report onManageFeeClick with the record last bound to that holder.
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
 * Shows the batches whose fees can be managed; the row and its button both open the batch's fees.
 */
public class BatchFeelistAdapter extends RecyclerView.Adapter<BatchFeelistAdapter.ViewHolder> {

    Context mContext;
    /**
     * This is the caller's own list, not a copy. It must not be null, because getItemCount reads
     * its size.
     */
    ArrayList<BatchListModel> mValues;
    protected ItemListener mListener;

    public BatchFeelistAdapter(Context context, ArrayList<BatchListModel> batchList, BatchFeelistAdapter.ItemListener listener) {
        mContext = context;
        mValues = batchList;
        mListener = listener;
    }

    @Override
    public BatchFeelistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_batch_fee, parent, false);
        return new BatchFeelistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BatchFeelistAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewName;
        private final TextView textViewDescription;

        BatchListModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewName = itemView.findViewById(R.id.textBatchFeeName);
            textViewDescription = itemView.findViewById(R.id.textBatchFeeDescription);
            Button btnManageFee = itemView.findViewById(R.id.buttonManageFee);
            // This is the same holder listener as the row, so the callback cannot tell the two
            // taps apart.
            btnManageFee.setOnClickListener(this);
        }

        public void setData(BatchListModel item) {
            this.item = item;
            // getBatches() must not return null, because its fields are read straight away.
            Batches batch = item.getBatches();
            textViewName.setText(batch.getBatchName());
            // A null student count shows as 0. For example, a count of 12 gives "Students : 12",
            // then "Starts from : " and the timing value on the next line.
            textViewDescription.setText("Students : " + (item.getNoOstudent() != null ? item.getNoOstudent() : 0)
                    + "\nStarts from : " + batch.getTiming());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onManageFeeClick(item);
            }
        }
    }

    public interface ItemListener {
        void onManageFeeClick(BatchListModel item);
    }
}
