/*
 * Shows the results of a test in item_test_result rows, each with a TestResultModel's rank, name
 * and total marks. The constructor makes two separate copies of the caller's list. mValues is the
 * one that onBindViewHolder and getItemCount read, and mValuesFull holds the unfiltered results.
 * Both copies, together with this adapter and getName as the text to match, go to a single
 * NameFilter that getFilter returns every time. Rows take no clicks.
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

import com.drarirex.edurify.DataModel.TestResultModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Lists the results of one test (rank, student name, marks) and filters them by name; mValues is
 * what is shown, mValuesFull the unfiltered results.
 */
public class TestResultAdapter extends RecyclerView.Adapter<TestResultAdapter.ViewHolder> implements Filterable {

    Context mContext;
    ArrayList<TestResultModel> mValues;
    protected ItemListener mListener;
    private final ArrayList<TestResultModel> mValuesFull;
    private final Filter resultFilter;

    public TestResultAdapter(Context context, ArrayList<TestResultModel> resultList, TestResultAdapter.ItemListener listener) {
        mContext = context;
        // Copies, so filtering never changes the caller's list.
        mValues = new ArrayList<>(resultList);
        mListener = listener;
        // A second, separate copy, so entries the filter removes from mValues are still available
        // here.
        mValuesFull = new ArrayList<>(resultList);
        // Built once; getFilter hands out this same instance, so repeated filtering works against
        // the same pair of lists.
        resultFilter = new NameFilter<>(this, mValues, mValuesFull, TestResultModel::getName);
    }

    @Override
    public TestResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_test_result, parent, false);
        return new TestResultAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestResultAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textViewRank;
        private final TextView textViewName;
        private final TextView textViewMarks;

        TestResultModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewRank = itemView.findViewById(R.id.textTestResultRank);
            textViewName = itemView.findViewById(R.id.textTestResultName);
            textViewMarks = itemView.findViewById(R.id.textTestResultMarks);
        }

        public void setData(TestResultModel item) {
            this.item = item;
            // For example, rank 3 and 45 marks show "Rank : 3" and "Marks : 45"; each value is
            // concatenated as-is, so a null one shows as "null".
            textViewRank.setText("Rank : " + item.getRank());
            textViewName.setText(item.getName());
            textViewMarks.setText("Marks : " + item.getTotalMarks());
        }
    }

    @Override
    public Filter getFilter() {
        // Always the instance made in the constructor, never a new one.
        return resultFilter;
    }

    public interface ItemListener {
    }
}
