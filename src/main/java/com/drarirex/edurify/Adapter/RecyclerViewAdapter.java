/*
 * Shows DataModel entries as recycler_view_item rows, each with a text and an image resource, and
 * reports row taps to an ItemListener with the tapped item. The adapter uses the caller's list
 * object directly and treats a null list as empty.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.DataModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    Context mContext;
    ArrayList<DataModel> mValues;
    protected ItemListener mListener;

    public RecyclerViewAdapter(Context context, ArrayList<DataModel> dataModelList, RecyclerViewAdapter.ItemListener listener) {
        mContext = context;
        mValues = dataModelList;
        mListener = listener;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item, parent, false);
        return new RecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks onBindViewHolder to read from
        // it.
        if (mValues != null) {
            return mValues.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Public fields let code holding a holder reach its views directly; setData fills only the
         * text and the image.
         */
        public TextView textView;
        public ImageView imageView;
        public FrameLayout frameLayout;

        DataModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            frameLayout = itemView.findViewById(R.id.frame_layout);
        }

        public void setData(DataModel item) {
            this.item = item;
            textView.setText(item.text);
            // item.drawable is passed as a drawable resource id, not as a Drawable object.
            imageView.setImageResource(item.drawable);
        }

        /**
         * Reports the item from the latest setData, so a reused holder sends the entry it
         * currently shows.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    public interface ItemListener {
        void onItemClick(DataModel item);
    }
}
