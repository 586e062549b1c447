/*
 * Shows study types as rows of the study_item layout, each with a text label and an icon. The icon
 * is looked up by name at bind time. A row tap goes to the ItemClickListener set through
 * setClickListener, with the tapped view and the StudyTypes item stored in that row's holder.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.StudyTypes;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.util.List;

public class StudyAdapter extends RecyclerView.Adapter<StudyAdapter.ViewHolder> {

    private final List<StudyTypes> mData;
    private final LayoutInflater mInflater;
    /**
     * Optional; until setClickListener is called it is null and taps are ignored.
     */
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public StudyAdapter(Context context, List<StudyTypes> studyTypesArrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = studyTypesArrayList;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.study_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(StudyAdapter.ViewHolder holder, int position) {

        // The item is stored first, so a later tap reports this row's item and not one from an
        // earlier bind.
        holder.setItem(mData.get(position));
        // The model picks the icon name from the row position. The name is then resolved to a
        // drawable id in this app's package through the application context, not the constructor's
        // context. getIdentifier returns 0 when no drawable has that name.
        String imageIconName = mData.get(position).getImageIconName(position);

        String package_name = GlobalApplication.getAppContext().getPackageName();
        int imageWebResId = GlobalApplication.getAppContext().getResources().getIdentifier(package_name + ":drawable/" +imageIconName, null, null);

        // The label is read from the model's value field.
        holder.myTextView.setText(mData.get(position).value);
        holder.mImageView.setImageResource(imageWebResId);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        StudyTypes item;
        TextView myTextView;
        ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.txtTitle);
            mImageView=itemView.findViewById(R.id.imgViewIcon);
            itemView.setOnClickListener(this);
        }

        public void setItem(StudyTypes item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onItemClick(v, item);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Package-private lookup by position, with no bounds check beyond what List.get does.
     */
    StudyTypes getItem(int position) {
        return mData.get(position);
    }



    // callback for item clicks
    public interface ItemClickListener {
        void onItemClick(View view, StudyTypes item);
    }
}
