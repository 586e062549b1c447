package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Adapter for assigned tests; it shows the title, batch, question count, duration and due date,
 * with a take-test button.
 */
public class StudentTestListAdapter extends RecyclerView.Adapter<StudentTestListAdapter.ViewHolder> {



    ArrayList<TestAssignmentModel> mValues;

    Context mContext;

    protected ItemListener mListener;

    public StudentTestListAdapter(Context context, ArrayList<TestAssignmentModel> testList, ItemListener itemListener) {
        this.mContext = context;
        this.mValues = testList;
        this.mListener = itemListener;
    }

    @Override
    public StudentTestListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.student_test_assignment_list_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new StudentTestListAdapter.ViewHolder(view);
        return viewHolder;
    }




    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(StudentTestListAdapter.ViewHolder viewHolder, int position) {
        // Holders are reused, so setData resets all three texts on each bind.
        TestAssignmentModel item = mValues.get(position);
        viewHolder.setData(item);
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

        private final TextView textViewTitle;
        private final TextView textViewDescription;
        private final TextView textViewTime;
        private final Button buttonTakeTest;
        TestAssignmentModel item;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);


            textViewTitle = (TextView) itemView.findViewById(R.id.text_Title);
            textViewDescription = (TextView) itemView.findViewById(R.id.text_Description);
            textViewTime = (TextView) itemView.findViewById(R.id.text_duedate);
            buttonTakeTest = itemView.findViewById(R.id.buttonTakeTest);

            buttonTakeTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // item is read at click time, so the call uses the current binding, or
                        // null before the first bind.
                        mListener.onTakeTestClick(item);
                    }
                }
            });


        }

        public void setData(TestAssignmentModel item) {
            this.item=item;
            textViewTitle.setText(item.getTitle()+"\nFor Class : "+item.getBatchName());


            textViewDescription.setText("Total Question : "+item.getNoOfQuestion()+"\nDuration : "+item.getTimeinMinute() +" minutes");
            // The due date is shown as the model gives it, with no parsing, so no ParseException
            // can occur here.
            textViewTime.setText("Due Date : "+item.getDuedate());
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }


    public interface ItemListener {
        void onItemClick(TestAssignmentModel item);
        void onTakeTestClick(TestAssignmentModel item);
    }


}
