/*
 * Lists live classes as rows of the student_liveclass_item layout, one row per
 * StudentLiveclassModel. Each ViewHolder finds its views once and wires a row click and a
 * join-button click, both sent to the ItemListener given at construction. On each bind, setData
 * stores the model and fills the title, the description and the created date and time, which come
 * from Utils. A ParseException from that date formatting is caught in onBindViewHolder, not passed
 * to RecyclerView.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.StudentLiveclassModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

public class StudentLiveClassAdapter  extends RecyclerView.Adapter<StudentLiveClassAdapter.ViewHolder> {



    ArrayList<StudentLiveclassModel> mValues;

    Context mContext;

    protected ItemListener mListener;

    public StudentLiveClassAdapter(Context context, ArrayList<StudentLiveclassModel> studentLiveClassModelArrayList, ItemListener itemListener) {
        this.mContext = context;
        this.mValues = studentLiveClassModelArrayList;
        this.mListener = itemListener;
    }

    @Override
    public StudentLiveClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.student_liveclass_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StudentLiveClassAdapter.ViewHolder(view);
        return viewHolder;
    }




    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StudentLiveClassAdapter.ViewHolder viewHolder, int position) {

        // The exception is printed and not rethrown, so one bad date does not stop the list from
        // binding. The topic and subject are set before the date, so they already show the new
        // item.
        try {
            StudentLiveclassModel item = mValues.get(position);
            viewHolder.setData(item);
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // The list is read directly, so the constructor must be given a non-null list.
        return mValues.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewSubject;
        private final TextView textViewDueDate;
        private final Button btnJoinClass;
        /**
         * Set in setData; both click handlers read it at click time, so they report the item the
         * row currently shows.
         */
        StudentLiveclassModel item;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);


            textViewTopic = (TextView) itemView.findViewById(R.id.textTopicName);
            textViewSubject = (TextView) itemView.findViewById(R.id.textSubject);
            textViewDueDate = (TextView) itemView.findViewById(R.id.textViewDueDate);
            btnJoinClass = (Button) itemView.findViewById(R.id.buttonStudentJoinLiveClass);

            // The button has its own listener, so a tap on it calls onJoinClick and not the row's
            // onItemClick.
            btnJoinClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onJoinClick(item);
                    }
                }
            });


        }

        public void setData(StudentLiveclassModel item) throws ParseException {
            this.item=item;
            // The title goes into the topic view with a "Subject : " prefix, and the description
            // goes into the subject view.
            textViewTopic.setText("Subject : "+item.getTitle());
            textViewSubject.setText(item.getDescription());
            // Date and time are both taken from createdDate and shown on two lines. Either Utils
            // call may throw the ParseException that onBindViewHolder catches.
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
        void onItemClick(StudentLiveclassModel item);
        void onJoinClick(StudentLiveclassModel item);
    }


}
