/*
 * Shows attendance records as read-only rows, each with a name and a three-line detail. Search
 * goes through a NameFilter that matches on each record's name. The filter is given this adapter
 * together with mValues and mValuesFull. On each result it empties and refills mValues in place
 * and calls notifyDataSetChanged, so binding and counting always read the filtered rows.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.AttendanceLog;
import com.drarirex.edurify.DataModel.BatchStudentFeeModel;
import com.learning.models.StudentModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Lists the students who joined a live class and filters them by name; mValues is what is shown,
 * mValuesFull the unfiltered log. Rows are for reading only, so the listener is kept but not
 * called.
 */
public class AttendanceLogAdapter extends RecyclerView.Adapter<AttendanceLogAdapter.ViewHolder> implements Filterable {

    Context mContext;
    /**
     * The filter holds this exact list object. Reassigning the field would leave the filter
     * refilling a list the adapter no longer reads.
     */
    ArrayList<AttendanceLog> mValues;
    protected ItemListener mListener;
    private final ArrayList<AttendanceLog> mValuesFull;
    private final Filter attendanceFilter;

    public AttendanceLogAdapter(Context context, ArrayList<AttendanceLog> attendanceLogs, AttendanceLogAdapter.ItemListener listener) {
        mContext = context;
        // Copies, so filtering never changes the caller's list.
        mValues = new ArrayList<>(attendanceLogs);
        mListener = listener;
        // This is copied at construction, so later changes to the caller's list never reach the
        // search.
        mValuesFull = new ArrayList<>(attendanceLogs);
        // The filter is built once, and getFilter returns this same instance every time.
        attendanceFilter = new NameFilter<>(this, mValues, mValuesFull, AttendanceLog::getName);
    }

    @Override
    public AttendanceLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attendance_log, parent, false);
        return new AttendanceLogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceLogAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewName;
        private final TextView textViewDetail;

        AttendanceLog item;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textAttendanceName);
            textViewDetail = itemView.findViewById(R.id.textAttendanceDetail);
        }

        public void setData(AttendanceLog item) {
            this.item = item;
            textViewName.setText(item.getName());
            // Each value sits after its label on its own line, giving three lines. A null value is
            // shown as "null".
            textViewDetail.setText("Class : " + item.getBatchName() + "\nMobile : " + item.getPhone()
                    + "\nJoined On : " + item.getJoinedOn());
        }
    }

    @Override
    public Filter getFilter() {
        return attendanceFilter;
    }

    public interface ItemListener {
        void onIemClick(StudentModel model, BatchStudentFeeModel feeModel);
    }
}
