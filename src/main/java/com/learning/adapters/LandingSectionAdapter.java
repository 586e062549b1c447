/*
 * Fills one horizontal strip of LandingSection items, using the single_chapter row layout with a
 * name and an image loaded by Picasso from each item's own URL. LandingAdapter creates one
 * instance per section row and passes itself as the listener. A click on a row passes the bound
 * LandingSection to that listener.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.LandingSection;
import com.pririren.edureify.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LandingSectionAdapter extends RecyclerView.Adapter<LandingSectionAdapter.CustomViewHolder> {

    private final Context context;
    private final List<LandingSection> sections;
    private final LayoutInflater inflater;
    /**
     * May be null; clicks are then ignored.
     */
    protected ItemListener mListener;

    // data is passed into the constructor
    public LandingSectionAdapter(Context context, List<LandingSection> sections, ItemListener itemListener) {

        this.context = context;
        this.sections = sections;
        this.inflater = LayoutInflater.from(context);
        this.mListener = itemListener;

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

        LandingSection item = sections.get(position);
        holder.tvChapterName.setText(item.getName());
        // The image comes from the item's own URL, unlike ChapterAdapter's fixed image.
        Picasso.with(context).load(item.getImageUrl()).into(holder.ivChapter);
        // The holder keeps the model so that onClick reports the row currently shown.
        holder.setData(item);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return sections.size();
    }

    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(LandingSection landingSection);
    }

    // stores and recycles views as they are scrolled off screen
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LandingSection item;
        public TextView tvChapterName;
        public ImageView ivChapter;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target.
            itemView.setOnClickListener(this);
            tvChapterName = itemView.findViewById(R.id.tvChapterName);
            ivChapter = itemView.findViewById(R.id.ivChapter);
        }

        public void setData(LandingSection item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) mListener.onItemClick(item);
        }
    }

}
