package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.SubjectList;
import com.pririren.edureify.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows SubjectList subjects in the learning_layout row, each with its name and an icon loaded by
 * Picasso from the subject's icon URL. Clicking a row passes the bound SubjectList to the
 * ItemListener. The adapter holds the caller's list by reference and reads it again on every bind
 * and count.
 */
public class RecyclerLearningAdapter extends RecyclerView.Adapter<RecyclerLearningAdapter.ViewHolder> {

    Context mContext;
    ArrayList<SubjectList> mLearnSubject;
    protected ItemListener mListener;
    public RecyclerLearningAdapter(Context context, ArrayList<SubjectList> subjects, ItemListener itemListener) {

        mContext = context;
        mLearnSubject = subjects;
        this.mListener = itemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.learning_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        holder.setData(mLearnSubject.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mLearnSubject != null )
            return mLearnSubject.size();
        else return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView textView;
        public ImageView imageView;

        SubjectList item;
        public ViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.txtChapter);
            imageView = (ImageView) itemView.findViewById(R.id.view2);

        }

        public void setData(SubjectList item){

            // The holder keeps the model so that onClick reports the row currently shown, even
            // after recycling.
            this.item = item;
            textView.setText(item.getName());
            Picasso.with(mContext).load(item.getIconUrl()).into(imageView);
        }
        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener was given.
            if (mListener != null) mListener.onItemClick(item);
        }
    }


    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(SubjectList subjectList);
    }
}
