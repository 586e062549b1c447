/*
 * Turns a list of tile models into rows of a text and an image. setData reads the model's text and
 * drawable fields directly. A tap on the tile hands the bound model to onItemClick, so the caller
 * decides what each tile opens.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.DataModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

/**
 * Dashboard tiles of the teacher home screen: a label and an icon; a tap reports the whole tile.
 * The hosting fragment is taken as the callers pass it, but only the listener is kept.
 */
public class HomeFragmentAdapter extends RecyclerView.Adapter<HomeFragmentAdapter.ViewHolder> {

    Context mContext;
    ArrayList<DataModel> mValues;
    protected ItemListener mListener;

    /**
     * The fragment argument is accepted but not stored or used.
     */
    public HomeFragmentAdapter(Fragment fragment, Context context, ArrayList<DataModel> dataModelList, HomeFragmentAdapter.ItemListener listener) {
        mContext = context;
        mValues = dataModelList;
        mListener = listener;
    }

    @Override
    public HomeFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_tile, parent, false);
        return new HomeFragmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeFragmentAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
    }

    @Override
    public int getItemCount() {
        // A null tile list shows no tiles instead of failing.
        return mValues != null ? mValues.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public ImageView imageView;

        /**
         * This is rebound on each setData, so a recycled tile reports the model it shows.
         */
        DataModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textHomeTile);
            imageView = itemView.findViewById(R.id.imageHomeTile);
        }

        public void setData(DataModel item) {
            this.item = item;
            textView.setText(item.text);
            // drawable is passed as a resource id, so it must name a drawable in the app's
            // resources.
            imageView.setImageResource(item.drawable);
        }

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
