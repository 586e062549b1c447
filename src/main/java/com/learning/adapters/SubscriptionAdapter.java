/*
 * Shows subscription plans in a RecyclerView, one row per SubscriptionModel, with the course name,
 * the description with its validity in days, and a styled price line. Each row holder listens for
 * taps on its whole row and hands the model it last bound to the optional ItemListener.
 * formatPrice joins three text pieces into one SpannableString and places every span by character
 * offsets worked out from the lengths of those pieces.
 */
package com.learning.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.SubscriptionModel;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> {
    public interface ItemListener {
        void onItemClick(SubscriptionModel item);
    }

    private final Context mContext;
    private final ArrayList<SubscriptionModel> model;
    protected ItemListener mListener;

    public SubscriptionAdapter(Context context, ArrayList<SubscriptionModel> model, ItemListener itemListener) {
        this.mContext = context;
        this.model = model;
        this.mListener = itemListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.subscription_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(model.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the RecyclerView shows nothing instead of throwing.
        return (model != null && model.size() > 0) ? model.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        public TextView textViewDetails;
        public TextView textViewPrice;
        /**
         * Holds the model bound last, so a tap reports the data now on screen even after the
         * holder is recycled and rebound through setData.
         */
        SubscriptionModel item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.txtSubscription);
            textViewDetails = (TextView) itemView.findViewById(R.id.txtSubscription2);
            textViewPrice = (TextView) itemView.findViewById(R.id.textViewPrice);
        }

        public void setData(SubscriptionModel subscriptionModel) {
            item = subscriptionModel;
            textView.setText(subscriptionModel.getCourseName());
            textViewDetails.setText(subscriptionModel.getDescription() + "\n\nValidity : " + subscriptionModel.getValidity() + " days");
            formatPrice(textViewPrice, subscriptionModel);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored.
            if (mListener != null)
                mListener.onItemClick(item);
        }
    }

    /**
     * Example: regular 999, current 499, discount 50 give "₹ 999" (5 chars), " 499" (4) and " (50%
     * off)" (10), 19 chars in all; the offsets below are traced with these values.
     */
    private void formatPrice(TextView txtCurrentPrice, SubscriptionModel subscriptionModel) {
        int discount = subscriptionModel.getDiscountPercentage().intValue();

        String regularPriceText = "\u20b9 " + subscriptionModel.getRegularPrice();
        String currentPriceText = " " + subscriptionModel.getCurrentPrice();
        String discountText = " (" + discount + "% off)";

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan normalSpan = new StyleSpan(Typeface.NORMAL);

        SpannableString spannableString = new SpannableString(regularPriceText + currentPriceText + discountText);

        // Gray over 0..5, the whole regular price including the rupee sign.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.gray)),
                0,
                regularPriceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Attaches normalSpan to the regular price for now; the same object is set again over the
        // discount text further down.
        spannableString.setSpan(normalSpan,
                0,
                regularPriceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts at 2 to skip the rupee sign and its space, so only the digits "999" (2..5) are
        // struck through.
        spannableString.setSpan(
                new StrikethroughSpan(),
                2,
                regularPriceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Starts one past the regular price to skip the leading space, so bold covers only "499"
        // (6..9).
        spannableString.setSpan(
                boldSpan,
                regularPriceText.length() + 1,
                regularPriceText.length() + currentPriceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getColor(R.color.theme_color)),
                regularPriceText.length() + 1,
                regularPriceText.length() + currentPriceText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Green covers 10..19, i.e. "(50% off)" without its leading space.
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getColor(R.color.main_green_color)),
                regularPriceText.length() + currentPriceText.length() + 1,
                regularPriceText.length() + currentPriceText.length() + discountText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Spannable.setSpan moves a span object that is already attached, so this call moves
        // normalSpan off the regular price and leaves it only on the discount range.
        spannableString.setSpan(
                normalSpan,
                regularPriceText.length() + currentPriceText.length() + 1,
                regularPriceText.length() + currentPriceText.length() + discountText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        txtCurrentPrice.setText(spannableString);

    }

}
