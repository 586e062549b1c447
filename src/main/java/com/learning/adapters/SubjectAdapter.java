/*
 * Shows one row per subject, each with a heading and a horizontal nested list of its practice
 * models. The nested list uses a ChapterAdapter, and this adapter acts as that adapter's listener.
 * Chapter taps in any row therefore come back through onItemClick here and are passed on to the
 * ItemListener given at construction.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.PracticeData;
import com.learning.models.PracticeModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> implements ChapterAdapter.ItemListener {

    public ArrayList<PracticeData> subjects;
    private final Context context;
    private final LayoutInflater layoutInflater;


    protected ItemListener mListener;

    public SubjectAdapter(ArrayList<PracticeData> data, Context c, ItemListener listener) {
        this.subjects = data;
        this.context = c;
        this.layoutInflater = LayoutInflater.from(c);
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.single_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind builds a new ChapterAdapter and layout manager, replacing whatever a recycled
        // row had. Passing this as the listener sends chapter taps back to onItemClick below.
        holder.recyclerView.setAdapter(new ChapterAdapter(context, subjects.get(position).getPracticeModels(), this));
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Tells the nested list that its size does not change with its contents.
        holder.recyclerView.setHasFixedSize(true);
        holder.tvHeading.setText(subjects.get(position).getTypeName());
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView tvHeading;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rvChapters);

            tvHeading = itemView.findViewById(R.id.tvSubjectName);
        }
    }

    /**
     * Forwards the tapped chapter's model unchanged; with no listener the tap is dropped.
     */
    @Override
    public void onItemClick(PracticeModel item) {

        if (mListener != null) {
            mListener.onItemClick(item);
        }

    }


    public interface ItemListener {
        void onItemClick(PracticeModel item);
    }
}
