/*
 * Binds each UploadModel in the caller's list to an item_youtube_video row showing its topic,
 * subject and chapter. The list is held by reference, so changes need a notify from the caller.
 * Each ViewHolder keeps its last bound model in item. A row tap reports it through onItemClick and
 * the play button through onPlayClick, both read at click time. A null listener makes both taps do
 * nothing.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.UploadModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Shows uploaded videos with their topic, subject and chapter, and a play button.
 */
public class YoutubelistAdapter extends RecyclerView.Adapter<YoutubelistAdapter.ViewHolder> {

    Context mContext;
    ArrayList<UploadModel> mValues;
    protected ItemListener mListener;

    public YoutubelistAdapter(Context context, ArrayList<UploadModel> videoList, YoutubelistAdapter.ItemListener listener) {
        mContext = context;
        mValues = videoList;
        mListener = listener;
    }

    @Override
    public YoutubelistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_youtube_video, parent, false);
        return new YoutubelistAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(YoutubelistAdapter.ViewHolder holder, int position) {
        // Rebinding replaces item, so taps on a recycled row report the video it now shows.
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewTopic;
        private final TextView textViewSubject;

        /**
         * Null until setData runs; both click handlers read it.
         */
        UploadModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewTopic = itemView.findViewById(R.id.textVideoTopic);
            textViewSubject = itemView.findViewById(R.id.textVideoSubject);
            Button btnPlay = itemView.findViewById(R.id.buttonPlayVideo);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPlayClick(item);
                    }
                }
            });
        }

        public void setData(UploadModel item) {
            this.item = item;
            textViewTopic.setText(item.getTopic());
            // For example, subject "Physics" and chapter "Optics" give "Subject : Physics\nChapter
            // : Optics".
            textViewSubject.setText("Subject : " + item.getSubject() + "\nChapter : " + item.getChapter());
        }

        @Override
        public void onClick(View v) {
            // The play button has its own listener, so a tap on it does not reach this method.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(UploadModel item);
        void onPlayClick(UploadModel item);
    }
}
