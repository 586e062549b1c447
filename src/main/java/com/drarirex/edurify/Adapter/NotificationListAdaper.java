/*
 * Lists NotificationModel items in notification_list_item rows, showing subject, description and
 * creation date and time. Row taps and the delete button are forwarded to an ItemListener. The
 * adapter holds the caller's list object itself, so the caller changes that list and then notifies
 * the adapter. Each ViewHolder remembers the item from its last setData and passes it to the
 * callbacks.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.NotificationModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

public class NotificationListAdaper extends RecyclerView.Adapter<NotificationListAdaper.ViewHolder> {

    Context mContext;
    ArrayList<NotificationModel> mValues;
    protected ItemListener mListener;

    public NotificationListAdaper(Context context, ArrayList<NotificationModel> notificationList, NotificationListAdaper.ItemListener listener) {
        mContext = context;
        mValues = notificationList;
        mListener = listener;
    }

    @Override
    public NotificationListAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationListAdaper.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationListAdaper.ViewHolder holder, int position) {
        try {
            // On a ParseException the error is only logged: subject and description are already
            // set for this notification, but the date view is left as it was.
            holder.setData(mValues.get(position));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewSubject;
        private final TextView textViewDescription;
        private final TextView textViewCreatedOn;
        private final Button btnDelete;

        NotificationModel item;

        /**
         * The delete listener is set once and reads item at click time, so it reports the
         * notification currently bound to this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewSubject = itemView.findViewById(R.id.textTopicName);
            textViewDescription = itemView.findViewById(R.id.textSubject);
            textViewCreatedOn = itemView.findViewById(R.id.textViewDueDate);
            btnDelete = itemView.findViewById(R.id.buttonDeleteDoc);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(item);
                    }
                }
            });
        }

        public void setData(NotificationModel item) throws ParseException {
            this.item = item;
            // The layout's "topic" view holds the subject, and its "subject" view the description.
            textViewSubject.setText("Subject : " + item.getSubject());
            textViewDescription.setText(item.getDescription());
            // The created date is parsed twice by Utils, giving the date and then the time on a
            // second line.
            textViewCreatedOn.setText(Utils.getDate(item.getCreatedDate()) + "\n" + Utils.getTime(item.getCreatedDate()));
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    /**
     * onItemClick fires for a tap on the row and onDeleteClick for the delete button; both receive
     * the bound notification.
     */
    public interface ItemListener {
        void onItemClick(NotificationModel item);
        void onDeleteClick(NotificationModel item);
    }
}
