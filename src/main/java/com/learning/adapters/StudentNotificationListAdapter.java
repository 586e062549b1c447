package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.NotificationModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Adapter for notifications; it is display only, with row taps as the only callback.
 */
public class StudentNotificationListAdapter extends RecyclerView.Adapter<StudentNotificationListAdapter.ViewHolder> {



    ArrayList<NotificationModel> mValues;

    Context mContext;

    protected ItemListener mListener;

    public StudentNotificationListAdapter(Context context, ArrayList<NotificationModel> notificationArrayList, ItemListener itemListener) {
        this.mContext = context;
        this.mValues = notificationArrayList;
        this.mListener = itemListener;
    }

    @Override
    public StudentNotificationListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.student_notification_item_list, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StudentNotificationListAdapter.ViewHolder(view);
        return viewHolder;
    }




    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StudentNotificationListAdapter.ViewHolder viewHolder, int position) {

        // A parse failure is logged and the row's date text left empty, not the one it had before.
        try {
            NotificationModel item = mValues.get(position);
            viewHolder.setData(item);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.textViewDueDate.setText("");
        }


    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // The list must not be null.
        return mValues.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewSubject;
        private final TextView textViewDueDate;

        NotificationModel item;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            // Rows have no buttons, so the whole row is the only tap target.
            itemView.setOnClickListener(this);


            textViewTopic = (TextView) itemView.findViewById(R.id.textTopicName);
            textViewSubject = (TextView) itemView.findViewById(R.id.textSubject);
            textViewDueDate = (TextView) itemView.findViewById(R.id.textViewDueDate);

        }

        public void setData(NotificationModel item) throws ParseException {
            this.item=item;
            textViewTopic.setText("Subject : "+item.getSubject());
            textViewSubject.setText(item.getDescription());
            // The date and time are parsed separately from the same created date; either one can
            // throw ParseException.
            textViewDueDate.setText(Utils.getDate(item.getCreatedDate()) + "\n" + Utils.getTime(item.getCreatedDate()));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }


    public interface ItemListener {
        void onItemClick(NotificationModel item);
    }


}
