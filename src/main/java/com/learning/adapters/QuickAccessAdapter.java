/*
 * Shows quick-access entries as single_chapter rows, each with a DataModel's text and its drawable
 * resource shown on a theme-colored background. A click passes the bound DataModel to the
 * ItemListener. As in the other row adapters, the holder keeps its model so clicks after recycling
 * report the row currently shown.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.DataModel;
import com.pririren.edureify.R;

import java.util.List;

public class QuickAccessAdapter extends RecyclerView.Adapter<QuickAccessAdapter.CustomViewHolder> {

    private final Context context;
    private final List<DataModel> sections;
    private final LayoutInflater inflater;
    /**
     * May be null, in which case clicks are ignored.
     */
    protected ItemListener mListener;

    // data is passed into the constructor
    public QuickAccessAdapter(Context context, List<DataModel> dataModels, ItemListener mListener) {

        this.context = context;
        this.sections = dataModels;
        this.inflater = LayoutInflater.from(context);
        this.mListener = mListener;

    }

    // inflates the row layout from xml when needed
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_chapter, parent, false);
        return new CustomViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        DataModel item = sections.get(position);
        holder.tvChapterName.setText(item.text);
        // item.drawable is passed as a drawable resource id, not loaded from a URL.
        holder.ivChapter.setImageResource(item.drawable);
        // Set on each bind so that every row gets the same theme background.
        holder.ivChapter.setBackgroundColor(context.getResources().getColor(R.color.theme_color));
        // Stored for onClick; without it a recycled holder would report the row it showed before.
        holder.setData(item);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return sections.size();
    }

    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(DataModel learnModel);
    }

    // stores and recycles views as they are scrolled off screen
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DataModel item;
        public TextView tvChapterName;
        public ImageView ivChapter;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target.
            itemView.setOnClickListener(this);
            tvChapterName = itemView.findViewById(R.id.tvChapterName);
            ivChapter = itemView.findViewById(R.id.ivChapter);
        }

        public void setData(DataModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) mListener.onItemClick(item);
        }
    }

}
