/*
 * Shows a list of languages as rows with a radio button, and keeps at most one language marked
 * selected. A tap on the row and a tap on the radio button both run handleSelection. It toggles
 * the tapped item, clears every other item's isSelected flag, redraws the whole list and reports
 * the tapped item to the listener. The selection lives in the models' isSelected fields, and
 * onBindViewHolder reads it back into the radio buttons.
 */
package com.learning.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.LangugageDataModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class LanguageViewAdapter extends RecyclerView.Adapter<LanguageViewAdapter.ViewHolder> {
    Context mContext;
    /**
     * Shared with the caller; selection changes are written straight into these objects.
     */
    ArrayList<LangugageDataModel> mValues;
    protected ItemListener mListener;

    // data is passed into the constructor
    public LanguageViewAdapter(Context mContext, ArrayList<LangugageDataModel> values, ItemListener itemListener) {

        this.mContext = mContext;
        this.mValues = values;
        this.mListener = itemListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.language_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LanguageViewAdapter.ViewHolder holder, int position) {
        holder.setData(mValues.get(position));
        // Binding sets the checked state from the model, so a recycled row can't show the previous
        // row's check.
        holder.rdButton.setChecked(mValues.get(position).isSelected);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mValues != null)
            return mValues.size();
        else return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public RadioButton rdButton;

        LangugageDataModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.textViewLanguage);
            rdButton = itemView.findViewById(R.id.radioButton);
            // The radio button gets its own handler because it would otherwise take the tap itself
            // and the row handler would not run.
            rdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClicked) {
                    handleSelection();
                }
            });
        }

        public void setData(LangugageDataModel item) {
            this.item = item;
            // Example: textLanguage "Hindi" and defaultLanguage "हिन्दी" show as two lines, Hindi
            // and then (हिन्दी).
            textView.setText(item.textLanguage + "\n" + "(" + item.defaultLanguage + ")");
        }

        @Override
        public void onClick(View view) {
            handleSelection();
        }

        private void handleSelection() {
            // With no listener the selection is not changed at all.
            if (mListener != null) {
                for (LangugageDataModel langugageDataModel : mValues) {
                    // Compared by reference, so two equal but distinct objects are not treated as
                    // the same item.
                    if (langugageDataModel == item) {
                        // Tapping the item that is already selected clears it; for example, with B
                        // selected, tapping B leaves none selected and tapping C selects C and
                        // clears B.
                        if (langugageDataModel.isSelected) {
                            langugageDataModel.isSelected = false;
                        } else {
                            langugageDataModel.isSelected = true;
                        }
                    } else {
                        langugageDataModel.isSelected = false;
                    }
                }
                // The whole list is redrawn because the item that was selected before may be in
                // any row.
                notifyDataSetChanged();
                // Called after the flags change, so the listener sees the item's new isSelected
                // value.
                mListener.onItemClick(item);
            }
        }
    }


    // parent activity will implement this method to respond to click events
    public interface ItemListener {
        void onItemClick(LangugageDataModel langugageDataModel);
    }
}
