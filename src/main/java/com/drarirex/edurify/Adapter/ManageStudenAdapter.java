/*
 * Shows a searchable list of students in manage_student_list_item rows, with name, phone and
 * batch/join text, and routes delete and enable/disable taps to an ItemListener. The constructor
 * copies the caller's list twice: mValues is the list on screen and mValuesFull keeps every
 * student as the source for filtering. getFilter returns one shared Filter that matches names
 * against a query, refills mValues and refreshes all rows. The toggle button's background shows
 * whether the student is blocked.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.StudentModel;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageStudenAdapter extends RecyclerView.Adapter<ManageStudenAdapter.ViewHolder> implements Filterable {

    Context mContext;
    ArrayList<StudentModel> mValues;
    protected ItemListener mListener;
    private final ArrayList<StudentModel> mValuesFull;

    public ManageStudenAdapter(Context context, ArrayList<StudentModel> studentListData, ItemListener listener) {
        mContext = context;
        // Because of this copy, edits to the caller's list after construction are not seen by the
        // adapter.
        mValues = new ArrayList<>(studentListData);
        mListener = listener;
        // mValuesFull is final and is not modified in this class, so every filter pass starts from
        // the full list given at construction.
        mValuesFull = new ArrayList<>(mValues);
    }

    @Override
    public ManageStudenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.manage_student_list_item, parent, false);
        return new ManageStudenAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ManageStudenAdapter.ViewHolder holder, int position) {
        try {
            // A ParseException is only logged, and the holder's views are not reset.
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

        private final TextView textViewStudentTitle;
        private final TextView textViewStudentMobile;
        private final TextView textViewBatchDOJ;
        private final Button btnDeleteStudent;
        private final Button btnDisableEnableStudent;

        StudentModel item;

        /**
         * Button listeners are set once per holder and read item at click time, so they report the
         * student currently bound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewStudentTitle = itemView.findViewById(R.id.textStudentName);
            textViewStudentMobile = itemView.findViewById(R.id.textStudentMobile);
            textViewBatchDOJ = itemView.findViewById(R.id.textStudentBatchDOJ);
            btnDeleteStudent = itemView.findViewById(R.id.buttonDeleteStudent);
            btnDeleteStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(item);
                    }
                }
            });
            btnDisableEnableStudent = itemView.findViewById(R.id.buttonDisableEnableStudent);
            btnDisableEnableStudent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDisbaleClick(item);
                    }
                }
            });
        }

        public void setData(StudentModel item) throws ParseException {
            this.item = item;
            textViewStudentTitle.setText(item.getName());
            textViewStudentMobile.setText(item.getPhone());
            // The joined-on value is shown as given, without parsing: batch "B1" and value "x"
            // give "Joined B1 on x".
            textViewBatchDOJ.setText("Joined " + item.getBatchName() + " on " + item.getJoinedOn());
            // A student who is not blocked gets the check-circle drawable, a blocked one the empty
            // radio drawable. Both branches set it, so a reused holder never keeps the previous
            // student's state.
            if (!this.item.getIsBlocked()) {
                btnDisableEnableStudent.setBackground(mContext.getDrawable(R.drawable.ic_baseline_check_circle_outline_24));
            } else {
                btnDisableEnableStudent.setBackground(mContext.getDrawable(R.drawable.ic_baseline_radio_button_unchecked_24));
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
            }
        }
    }

    /**
     * Parses text in the form yyyy-MM-dd'T'HH:mm:ss and reformats it as day, short month name and
     * year. Text in any other form throws ParseException.
     */
    private String getDate(String inputDate) throws ParseException {
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date mDate = inSDF.parse(inputDate);
        SimpleDateFormat outSDF = new SimpleDateFormat("dd MMM yyyy");
        return outSDF.format(mDate);
    }

    /**
     * Same input form as getDate, but output is a 12-hour clock time with an AM/PM marker.
     */
    private String getTime(String inputTIme) throws ParseException {
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date mDate = inSDF.parse(inputTIme);
        SimpleDateFormat outSDF = new SimpleDateFormat("hh:mm aa");
        return outSDF.format(mDate);
    }

    @Override
    public Filter getFilter() {
        return studentFilter;
    }

    /**
     * performFiltering runs on a worker thread and only reads mValuesFull while building a new
     * list. publishResults runs on the UI thread and is where mValues is refilled, so the list on
     * screen changes only on that thread.
     */
    private final Filter studentFilter = new Filter() {
        //run on background thread
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<StudentModel> filteredList = new ArrayList<>();

            // A null or empty query restores every student. A query of only spaces passes this
            // check, trims to an empty string and so also matches all names.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(mValuesFull);
            } else {
                // Matching is a case-insensitive substring test: the query " Ra " becomes "ra" and
                // matches both "Rahul" and "Indira".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (StudentModel item : mValuesFull) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        //run on a ui thread
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The same list object is cleared and refilled rather than replaced, and
            // notifyDataSetChanged redraws every row because changes are not tracked per item.
            mValues.clear();
            mValues.addAll((List) results.values);
            notifyDataSetChanged();

        }
    };

    /**
     * Only the two buttons are reported; there is no callback for a plain row tap.
     */
    public interface ItemListener {
        void onDeleteClick(StudentModel item);
        void onDisbaleClick(StudentModel item);
    }
}
