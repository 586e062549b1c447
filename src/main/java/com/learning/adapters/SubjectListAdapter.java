package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.SubjectChaptersModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Shows one row per subject with only its heading text; mListener is stored but no row in this
 * adapter calls it, so taps do nothing here.
 */
public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {


    public interface ItemListener {
        void onItemClick(SubjectChaptersModel item);
    }

    public ArrayList<SubjectChaptersModel> subjects;

    private final LayoutInflater layoutInflater;
    private final Context context;
    protected ItemListener mListener;

    // data is passed into the constructor
    public SubjectListAdapter(ArrayList<SubjectChaptersModel> subjects, Context context, ItemListener itemListener) {
        // The list is kept by reference, so the caller must call a notify method after changing it
        // or row counts will disagree.
        this.subjects = subjects;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.mListener = itemListener;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.text_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are text only; the item listener is not wired to any view.
        holder.tvHeading.setText(subjects.get(position).getSubjects());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return subjects.size();
    }


    // stores and recycles views as they are scrolled off screen
      public class ViewHolder extends RecyclerView.ViewHolder  {

          TextView tvHeading;

        public ViewHolder(View itemView) {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.textView);
        }
    }
}
