/*
 * Binds a list of LiveClass items to rows of the liveclass_list_item layout and forwards row taps
 * and the join, delete and enable/disable buttons to an ItemListener. Each row shows a title, a
 * description, an attendee count and a two-line date and time. The adapter keeps the caller's list
 * object rather than a copy, so changes to that list appear only after the caller notifies the
 * adapter. Each ViewHolder stores the item from its last setData, and its click handlers pass that
 * item on. Which controls are visible depends on the role string read from EduSharedPreference on
 * every bind.
 */
package com.drarirex.edurify.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.LiveClass;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.text.ParseException;
import java.util.ArrayList;

public class LiveClassRVAdapter extends RecyclerView.Adapter<LiveClassRVAdapter.ViewHolder> {

    Context mContext;
    ArrayList<LiveClass> mValues;
    protected ItemListener mListener;

    /**
     * The listener may be null; every click handler checks it before calling, so a null listener
     * makes the rows display-only.
     */
    public LiveClassRVAdapter(Context context, ArrayList<LiveClass> liveClassList, LiveClassRVAdapter.ItemListener listener) {
        mContext = context;
        mValues = liveClassList;
        mListener = listener;
    }

    @Override
    public LiveClassRVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.liveclass_list_item, parent, false);
        return new LiveClassRVAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveClassRVAdapter.ViewHolder holder, int position) {
        try {
            // A date that fails to parse is logged and its line is left empty, so a recycled
            // holder does not keep the previous row's date and time.
            holder.setData(mValues.get(position));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.textViewDateTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * A non-static inner class, so its handlers can reach the enclosing adapter's mListener and
     * mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewLiveClassTitle;
        private final TextView textViewLiveClassDescription;
        private final TextView textViewLiveClassNoOfStudents;
        private final TextView textViewDateTime;
        private final Button btnJoinLiveClass;
        private final Button btnDeleteLiveClass;
        private final Button btnDisableEnableLiveClass;

        LiveClass item;

        /**
         * Listeners are attached once per holder, not on each bind, and read the item field only
         * at click time, so a recycled holder always reports the row it currently shows.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textViewLiveClassTitle = itemView.findViewById(R.id.text_live_classTitle);
            textViewLiveClassDescription = itemView.findViewById(R.id.text_live_classDescription);
            textViewLiveClassNoOfStudents = itemView.findViewById(R.id.text_live_classNumberOfStudents);
            textViewDateTime = itemView.findViewById(R.id.textViewDateTime);
            btnJoinLiveClass = itemView.findViewById(R.id.buttonJoinLiveClass);
            btnJoinLiveClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onJoinClick(item);
                    }
                }
            });
            btnDeleteLiveClass = itemView.findViewById(R.id.buttonDeleteLiveClass);
            btnDeleteLiveClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(item);
                    }
                }
            });
            btnDisableEnableLiveClass = itemView.findViewById(R.id.buttonDisableEnableLiveClass);
            btnDisableEnableLiveClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDisbaleClick(item);
                    }
                }
            });
        }

        public void setData(LiveClass item) throws ParseException {
            this.item = item;
            textViewLiveClassTitle.setText(item.getZoomMeetingRequest().getTitle());
            textViewLiveClassDescription.setText(item.getZoomMeetingRequest().getDescription());
            // The count is joined to a fixed suffix, so 12 gives "12 Present".
            textViewLiveClassNoOfStudents.setText(item.getNoOfStudent() + " Present");
            // Both parts parse the same meeting date through Utils; a ParseException from either
            // goes up to onBindViewHolder after title, description and count are already set for
            // this item.
            textViewDateTime.setText(Utils.getDate(item.getZoomMeetingRequest().getMeetingDate()) + "\n" + Utils.getTime(item.getZoomMeetingRequest().getMeetingDate()));
            // Only the role strings "Teacher" and "Admin" see the management controls. Any other
            // value hides delete, enable/disable and the count, and INVISIBLE keeps their space so
            // the row does not shift. Both branches set visibility explicitly because holders are
            // reused across rows.
            if (!EduSharedPreference.getInstance(mContext).getData(mContext.getString(R.string.Role)).equals("Teacher") &&
                    (!EduSharedPreference.getInstance(mContext).getData(mContext.getString(R.string.Role)).equals("Admin"))) {
                btnDisableEnableLiveClass.setVisibility(View.INVISIBLE);
                btnDeleteLiveClass.setVisibility(View.INVISIBLE);
                textViewLiveClassNoOfStudents.setVisibility(View.INVISIBLE);
            } else {
                btnDisableEnableLiveClass.setVisibility(View.VISIBLE);
                btnDeleteLiveClass.setVisibility(View.VISIBLE);
                textViewLiveClassNoOfStudents.setVisibility(View.VISIBLE);
                // For these roles the enable/disable button stays visible only when isEnabled
                // equals 1; any other value, such as 0, hides it and overrides the VISIBLE set
                // just above.
                if (this.item.getZoomMeetingRequest().getIsEnabled() == 1) {
                    btnDisableEnableLiveClass.setVisibility(View.VISIBLE);
                } else {
                    btnDisableEnableLiveClass.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * A tap anywhere else on the row reports the bound item through onItemClick.
         */
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    /**
     * Each callback receives the LiveClass bound to the tapped row; the adapter does not change
     * its own list on delete or disable.
     */
    public interface ItemListener {
        void onItemClick(LiveClass item);
        void onJoinClick(LiveClass item);
        void onDeleteClick(LiveClass item);
        void onDisbaleClick(LiveClass item);
    }
}
