package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.Batches;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Adapter for batches; the approval flag is shared by every row in one adapter, so approved and
 * pending batches need separate adapters.
 */
public class StudentBatchListAdapter extends RecyclerView.Adapter<StudentBatchListAdapter.ViewHolder> {


    ArrayList<Batches> mValues;

    Context mContext;

    /**
     * A null value throws when it is unboxed in setData.
     */
    private final Boolean isApproved;

    protected ItemListener mListener;

    public StudentBatchListAdapter(Context context, ArrayList<Batches> batchList, ItemListener itemListener, Boolean isApproved) {
        this.mContext = context;
        this.mValues = batchList;
        this.mListener = itemListener;
        // The flag is fixed for this adapter's life; changing it means building a new adapter.
        this.isApproved=isApproved;
    }

    @Override
    public StudentBatchListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.student_batch_list_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StudentBatchListAdapter.ViewHolder(view);
        return viewHolder;
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StudentBatchListAdapter.ViewHolder viewHolder, int position) {
        Batches item = mValues.get(position);
        viewHolder.setData(item);
    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mValues.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTitle;
        private final TextView textViewDescription;
        private final TextView textViewTime;
        private final TextView textViewApprovalStatus;
        Batches item;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);


            textViewTitle = (TextView) itemView.findViewById(R.id.text_batchTitle);
            textViewDescription = (TextView) itemView.findViewById(R.id.text_batch_Description);
            textViewTime = (TextView) itemView.findViewById(R.id.text_batch_starts);
            textViewApprovalStatus = (TextView) itemView.findViewById(R.id.textViewApprovalStatus);

        }

        public void setData(Batches item) {
            this.item = item;
            textViewTitle.setText(item.getBatchName());


            textViewDescription.setText(item.getBatchDescription());
            textViewTime.setText("Starts from : " + item.getTiming());
            if (isApproved){
                // INVISIBLE keeps the status view's space, so rows have the same height whether or
                // not they are approved.
                textViewApprovalStatus.setVisibility(View.INVISIBLE);
            }else{
                textViewApprovalStatus.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            // The item is null if the row is tapped before its first bind.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }


    public interface ItemListener {
        void onItemClick(Batches item);
    }


}
