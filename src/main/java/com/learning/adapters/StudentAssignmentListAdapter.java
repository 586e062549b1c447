package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.StudentAssignmentModel;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Adapter for a student's assignments; it shows subject, chapter and a date text and forwards row
 * and submit taps.
 */
public class StudentAssignmentListAdapter extends RecyclerView.Adapter<StudentAssignmentListAdapter.ViewHolder> {


    ArrayList<StudentAssignmentModel> mValues;

    Context mContext;

    protected ItemListener mListener;

    public StudentAssignmentListAdapter(Context context, ArrayList<StudentAssignmentModel> studentAssignmentModelArrayList, ItemListener itemListener) {
        this.mContext = context;
        this.mValues = studentAssignmentModelArrayList;
        this.mListener = itemListener;
    }

    @Override
    public StudentAssignmentListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.student_assignmentlist_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StudentAssignmentListAdapter.ViewHolder(view);
        return viewHolder;
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StudentAssignmentListAdapter.ViewHolder viewHolder, int position) {

        // A date that cannot be parsed is logged and its text left empty, so the row keeps no text
        // from an earlier bound item.
        try {
            StudentAssignmentModel item = mValues.get(position);
            viewHolder.setData(item);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.textViewDueDate.setText("");
        }


    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // The list must not be null; unlike RecyclerViewAdapter, there is no null check here.
        return mValues.size();
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewSubject;
        private final TextView textViewDueDate;
        private final Button btnSubmitAssignment;
        StudentAssignmentModel item;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);


            textViewTopic = (TextView) itemView.findViewById(R.id.textTopicName);
            textViewSubject = (TextView) itemView.findViewById(R.id.textSubject);
            textViewDueDate = (TextView) itemView.findViewById(R.id.textViewDueDate);
            btnSubmitAssignment = (Button) itemView.findViewById(R.id.buttonSumitAssignment);


            // The submit handler reads item at click time, so it passes the row's current item, or
            // null before the first bind.
            btnSubmitAssignment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSubmitClick(item);
                    }
                }
            });


        }

        public void setData(StudentAssignmentModel item) throws ParseException {
            this.item = item;
            // The topic view shows the subject and the subject view shows the chapter; the order
            // follows the view IDs as they are.
            textViewTopic.setText(item.getSubject());

            textViewSubject.setText(item.getChapter());
            // With no batch for the class id, the text is the date and time; otherwise the batch
            // name is added as a first line.
            if (Utils.getBatch(item.getClassId()) == null) {
                textViewDueDate.setText(Utils.getDate(item.getCreatedDate()) + "\n" + Utils.getTime(item.getCreatedDate()));
            } else {
                textViewDueDate.setText(Utils.getBatch(item.getClassId()).getBatchName() + "\n" + Utils.getDate(item.getCreatedDate()) + "\n" + Utils.getTime(item.getCreatedDate()));
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }


    public interface ItemListener {
        void onItemClick(StudentAssignmentModel item);

        void onSubmitClick(StudentAssignmentModel item);
    }


}
