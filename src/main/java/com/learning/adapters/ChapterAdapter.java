/*
 * Shows a list of PracticeModel chapters, one single_chapter row each, with the chapter name and
 * an image. Clicking a row passes that row's PracticeModel to the ItemListener given to the
 * constructor. onBindViewHolder stores the model in the holder so that the holder's click handler
 * reports whatever row the holder is showing now.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.PracticeModel;
import com.pririren.edureify.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.CustomViewHolder> {

    private final Context context;
    private final List<PracticeModel> chapters;
    private final LayoutInflater inflater;
    /**
     * May be null; clicks are then dropped without error.
     */
    protected ItemListener mListener;

    // data is passed into the constructor
    public ChapterAdapter(Context context, List<PracticeModel> chapters, ItemListener itemListener) {

        this.context = context;
        this.chapters = chapters;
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
        // The list is held by reference, not copied, so changes the caller makes to it show up
        // after the next notify call.
        PracticeModel practiceModel = chapters.get(position);
        holder.tvChapterName.setText(practiceModel.getName());
        // Every row loads the same fixed image address; the PracticeModel gives no image of its
        // own.
        Picasso.with(context).load("https://cdn.example/images/Bilogy.png").into(holder.ivChapter);
        // Needed after recycling: without it a reused holder would report the model of the row it
        // showed before.
        holder.setData(practiceModel);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return chapters.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvChapterName;
        public ImageView ivChapter;
        PracticeModel item;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // The holder is the listener for the whole row, so a tap anywhere on the row counts as
            // a click.
            itemView.setOnClickListener(this);
            tvChapterName = itemView.findViewById(R.id.tvChapterName);
            ivChapter = itemView.findViewById(R.id.ivChapter);
        }

        public void setData(PracticeModel item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // item is null only if the row is clicked before its first bind.
            if (mListener != null) mListener.onItemClick(item);
        }
    }


    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(PracticeModel practiceModel);
    }

}
