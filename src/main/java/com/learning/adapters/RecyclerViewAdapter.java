/*
 * Shows practice tests as rows of the expandible_list_item layout, one row per PracticeTestModel
 * in the constructor's list. onCreateViewHolder inflates a row and builds a ViewHolder that finds
 * its views and wires the row and share-button clicks. onBindViewHolder then hands the model at
 * that position to setData, which writes the text, loads the image and shows or hides the lock
 * button. Both clicks go to the ItemListener with the model last bound to that row.
 */
package com.learning.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.PracticeTestModel;
import com.pririren.edureify.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {


    ArrayList<PracticeTestModel> practiceTestModelArrayList;

    Context mContext;

    protected ItemListener mListener;

    public RecyclerViewAdapter(Context context, ArrayList<PracticeTestModel> practiceTestModelArrayList, ItemListener itemListener) {
        this.mContext = context;
        this.practiceTestModelArrayList = practiceTestModelArrayList;
        this.mListener = itemListener;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate the layout
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.expandible_list_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new RecyclerViewAdapter.ViewHolder(view);
        return viewHolder;
    }


    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerViewAdapter.ViewHolder viewHolder, int position) {


        PracticeTestModel item = practiceTestModelArrayList.get(position);
        viewHolder.setData(item);


    }


    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and never reads
        // from it.
        return (practiceTestModelArrayList != null) ? practiceTestModelArrayList.size() : 0;
    }


    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;

        public ImageView imageView;

        public Button button;
        /**
         * Set in setData; the click handlers read it at click time, so they report the item the
         * row currently shows.
         */
        PracticeTestModel item;
        public Button buttonShare;


        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);


            textView = (TextView) itemView.findViewById(R.id.textViewExpandible);

            imageView = (ImageView) itemView.findViewById(R.id.imageViewExpandible);

            button = (Button) itemView.findViewById(R.id.buttonExpandible);

            buttonShare = (Button) itemView.findViewById(R.id.buttonShareTest);

            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a bound item as well as a listener, so a tap before the first
                    // bind does nothing.
                    if (mListener != null && item != null) {
                        mListener.onShareClick(item);
                    }
                }
            });


        }

        public void setData(PracticeTestModel item) {

            this.item = item;

            // The null check comes first because the value is boxed; any value other than 1, null
            // included, takes the plain-text branch.
            if(item.getIsAvailableInHindi() != null && item.getIsAvailableInHindi() == 1){


                SpannableStringBuilder builder = new SpannableStringBuilder();

                // Level and Coins share one line here and the text ends with a newline, so the
                // Hindi note starts on its own line; e.g. name Algebra, 20 questions, level 2, 10
                // coins and 30 minutes give the lines Algebra, Total Question : 20, Level : 2 ,
                // Coins : 10, Time (in Minutes) : 30, then the note.
                String testTitle = item.getDisplayName() +
                        "\nTotal Question : " + item.getTotalQuestion()
                        + "\nLevel : " + item.getLevel() + " , Coins : " + item.getNoOfCoins()
                        + "\nTime (in Minutes) : " + item.getTimeInMinute() + "\n";
                SpannableString titleSpannable = new SpannableString(testTitle);
                // Both pieces are coloured white over their whole length, whatever text colour the
                // TextView has.
                titleSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, testTitle.length(), 0);
                builder.append(titleSpannable);


                String hindiNote = "(हिंदी में उपलब्ध है)";
                SpannableString hindiNoteSpannable= new SpannableString(hindiNote);
                hindiNoteSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, hindiNote.length(), 0);
                builder.append(hindiNoteSpannable);
                textView.setText(builder, TextView.BufferType.SPANNABLE);

            }
            else {

                // Coins gets its own line here, and the text has no trailing newline.
                textView.setText(item.getDisplayName() +
                        "\nTotal Question : " + item.getTotalQuestion()
                        + "\nLevel : " + item.getLevel() + "\nCoins : " + item.getNoOfCoins()
                        + "\nTime (in Minutes) : " + item.getTimeInMinute());

            }

            Picasso.with(mContext).load(item.getImgUrl()).into(imageView);
            // The button shows only for locked tests; both branches set visibility, so a recycled
            // row never keeps the previous item's state.
            if (!item.getIsLocked()) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }


    /**
     * Callbacks for a row tap and a share tap, each given the row's bound model.
     */
    public interface ItemListener {
        void onItemClick(PracticeTestModel item);

        void onShareClick(PracticeTestModel item);
    }


}
