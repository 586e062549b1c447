/*
 * Shows a vertical list of LandingModel sections: each row has a heading and a horizontal
 * RecyclerView of that section's LandingSection items. Each row gets its own LandingSectionAdapter
 * with this adapter as its listener. A tap on an inner item therefore comes up through onItemClick
 * here and is passed to the outer ItemListener.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.LandingModel;
import com.learning.models.LandingSection;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class LandingAdapter extends RecyclerView.Adapter<LandingAdapter.ViewHolder> implements LandingSectionAdapter.ItemListener {

    /**
     * Public and held by reference; it is read again on every bind and on every getItemCount.
     */
    public ArrayList<LandingModel> landingModelArrayList;
    private final Context context;
    private final LayoutInflater layoutInflater;
    protected ItemListener mListener;

    public LandingAdapter(ArrayList<LandingModel> landingModelArrayList, Context context, ItemListener itemListener) {
        this.landingModelArrayList = landingModelArrayList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.single_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows whose sections are null are shown empty, so a recycled view keeps nothing of the
        // previous row.
        if (landingModelArrayList.get(position).getLandingSections() != null) {
            // A new inner adapter is built on each bind, so a recycled row always shows the
            // current row's sections.
            holder.recyclerView.setAdapter(new LandingSectionAdapter(context, landingModelArrayList.get(position).getLandingSections(), this));
            // Horizontal, so each section scrolls sideways inside the vertical outer list.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setHasFixedSize(true);
            holder.tvHeading.setText(landingModelArrayList.get(position).getSection());
        } else {
            holder.recyclerView.setAdapter(null);
            holder.tvHeading.setText(null);
        }
    }

    @Override
    public int getItemCount() {
        return landingModelArrayList.size();
    }

    @Override
    public void onItemClick(LandingSection item) {
        // Passes clicks from the inner adapters on to the screen; if no outer listener was given,
        // they are dropped.
        if (mListener != null) mListener.onItemClick(item);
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

    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(LandingSection landingSection);
    }
}
