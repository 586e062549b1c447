/*
 * Shows chapters with a name, an exam type and an icon, and filters them by name.
 * mChapterBySubject is the list that is shown. mChapterBySubjectFull is a copy made in the
 * constructor, and every filter pass searches that copy. publishResults then replaces the contents
 * of the shown list with the matches and redraws. Clicking a row passes its ChapterModel to the
 * ItemListener.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.ChapterModel;
import com.pririren.edureify.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecyclerChapterListAdapter extends RecyclerView.Adapter<RecyclerChapterListAdapter.ViewHolder>implements Filterable {

    Context mContext;
    /**
     * The caller's own list; filtering clears and refills it, so the caller sees the filtered
     * contents too.
     */
    ArrayList<ChapterModel> mChapterBySubject;
    /**
     * Fixed at construction; chapters the caller adds later are never found by the filter.
     */
    private final ArrayList<ChapterModel> mChapterBySubjectFull;
    protected ItemListener mListener;
    public RecyclerChapterListAdapter(Context context, ArrayList<ChapterModel> chapters, ItemListener itemListener) {

        mContext = context;
        mChapterBySubject = chapters;
        this.mListener = itemListener;
        mChapterBySubjectFull = new ArrayList<>(chapters);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.learning_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        holder.setData(mChapterBySubject.get(position));

    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if (mChapterBySubject != null && mChapterBySubject.size() > 0)
            return mChapterBySubject.size();
        else return 0;
    }

    @Override
    public Filter getFilter() {
        return chapterFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView textView;
        public ImageView imageView;

        ChapterModel item;
        public ViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.txtChapter);
            imageView = (ImageView) itemView.findViewById(R.id.view2);

        }

        public void setData(ChapterModel item){

            this.item = item;
            // The name and exam type appear on two lines.
            textView.setText(item.getName()+"\n"+item.getExamType());
            Picasso.with(mContext).load(item.getIconUrl()).into(imageView);
        }
        @Override
        public void onClick(View view) {
            if (mListener != null) mListener.onItemClick(item);
        }
    }


    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(ChapterModel chapter);
    }

    /**
     * The framework calls performFiltering off the main thread and publishResults on it, so the
     * shown list only changes on the main thread.
     */
    private final Filter chapterFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ChapterModel> filteredChapterList = new ArrayList<>();

            // An empty or null query brings back the full list.
            if (constraint == null || constraint.length() == 0) {
                filteredChapterList.addAll(mChapterBySubjectFull);
            } else {
                // Example: the query " Alg " becomes "alg", which matches a chapter named "Linear
                // Algebra" because contains does substring matching.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (ChapterModel chapter : mChapterBySubjectFull) {
                    if (chapter.getName().toLowerCase().contains(filterPattern)) {
                        filteredChapterList.add(chapter);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredChapterList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is cleared and refilled rather than replaced, so the object the caller
            // holds stays the one that is shown.
            mChapterBySubject.clear();
            mChapterBySubject.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
