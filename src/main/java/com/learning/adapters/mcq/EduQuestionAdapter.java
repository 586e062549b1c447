/*
 * Shows one multiple-choice question as a list: row 0 is the question and rows 1..n are its
 * options, each prefixed with a label from optionLabel. The text is rendered as HTML, and inline
 * images are either decoded from base64 data URIs or fetched with LoadImageFromHtml onto a
 * placeholder. The adapter is also the row listener: EduQuestionVH reports taps to it, it updates
 * the selected flags held in SelectableQuizQuestionItem and then forwards the item to the outer
 * listener. Because the selection lives in the models, every bind can restore the check state of a
 * recycled row.
 */
package com.learning.adapters.mcq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.learning.utils.GlobalApplication;
import com.learning.utils.LoadImageFromHtml;
import com.pririren.edureify.R;

import java.util.ArrayList;

public class EduQuestionAdapter extends RecyclerView.Adapter implements EduQuestionVH.OnItemSelectedListener {

    private SelectableQuizQuestionItem mValues;
    /**
     * Indexed by option position, so it needs at least as many entries as there are options;
     * otherwise get throws IndexOutOfBoundsException.
     */
    private ArrayList<String> optionLabel;
    EduQuestionVH.OnItemSelectedListener listener;
    private SelectableQuizOptionItem selectableQuizOptionItem;

    public EduQuestionAdapter(EduQuestionVH.OnItemSelectedListener listener, SelectableQuizQuestionItem items, ArrayList<String> optionLabel) {
        this.listener = listener;
        mValues = items;
        this.optionLabel = optionLabel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checked_item, parent, false);
        return new EduQuestionVH(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final EduQuestionVH itemViewHolder = (EduQuestionVH) holder;
        String questionT = "";
        if (position == 0) {
            questionT = mValues.getQuestionModel().getQuestionTxt();
            // The Hindi text is added on a new line only when it is non-empty and differs from the
            // English, so an identical translation is not shown twice.
            if (mValues.getQuestionModel().getHindiQuestionTxt() != null
                    && mValues.getQuestionModel().getHindiQuestionTxt().length() > 0
                    && (!mValues.getQuestionModel().getHindiQuestionTxt().equals(mValues.getQuestionModel().getQuestionTxt()))) {

                questionT += "<br>" + mValues.getQuestionModel().getHindiQuestionTxt();
            }
            // Removes the check mark so the question row cannot look like a selectable option.
            itemViewHolder.textView.setCheckMarkDrawable(null);

        } else {
            // The offset of one is there because row 0 is the question; position 3, for example,
            // shows the third option with label optionLabel[2].
            SelectableQuizOptionItem item = mValues.getQuizOptionModel().get(position - 1);
            // Example: label "A" and option "Paris" give "A.<br>Paris", so the label sits on its
            // own line once the HTML is rendered.
            String optionS = optionLabel.get(position - 1) + "." + "<br>" + item.getQuizOptionModel().getOption();
            if (item.getQuizOptionModel().getHindiOption() != null
                    && item.getQuizOptionModel().getHindiOption().length() > 0
                    && (!item.getQuizOptionModel().getHindiOption().equals(item.getQuizOptionModel().getOption()))) {
                optionS += "<br>" + item.getQuizOptionModel().getHindiOption();
            }
            itemViewHolder.mItem = item;
            questionT = optionS;
        }
        // From API 24 the overload that takes an ImageGetter renders images; older versions call
        // fromHtml without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemViewHolder.textView.setText(Html.fromHtml(questionT, Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // For a data URI, the "data:image...base64" prefix is removed and the rest is
                    // Base64-decoded into a bitmap.
                    if (source.matches("data:image.*base64.*")) {
                        byte[] imageByteArray = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                        Drawable d = new BitmapDrawable(GlobalApplication.getAppContext().getResources(), bitmap);
                        // Html draws the image at the drawable's bounds, so they are set here to
                        // the bitmap's minimum size.
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        return d;
                    } else {
                        // getDrawable has to return at once, so it returns a level-list
                        // placeholder sized to the arrow icon, then hands the URL and that
                        // placeholder to LoadImageFromHtml together with the row's text view.
                        LevelListDrawable d = new LevelListDrawable();
                        Drawable empty = GlobalApplication.getAppContext().getResources().getDrawable(R.drawable.ic_arrow_down);
                        d.addLevel(0, 0, empty);
                        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
                        new LoadImageFromHtml(itemViewHolder.textView).execute(source, d);
                        return d;
                    }
                }
            }, null));
        } else {
            itemViewHolder.textView.setText(Html.fromHtml(questionT));
        }
        // Only option rows carry a check state, and the model's flag is applied again on each bind
        // because holders are reused.
        if (position > 0) {
            itemViewHolder.setChecked(itemViewHolder.mItem.isSelected());

        }
    }

    @Override
    public int getItemCount() {
        // Options plus one for the question row; 4 options give 5 rows.
        return mValues.getQuizOptionModel().size() + 1;
    }

    @Override
    public void onItemSelected(SelectableQuizOptionItem item) {

        listener.onItemSelected(item);
    }

    /**
     * Unticks the tapped option, or ticks it alone (a question holds one answer), then notifies; a
     * tap on the question row passes a null item and is ignored.
     */
    @Override
    public void onItemSelected(SelectableQuizOptionItem item, CheckedTextView textView) {
        if (item == null) return;
            if (item.isSelected()) {
                setChecked(false, item, textView);
            } else {
                // Every option is cleared first so that at most one stays selected;
                // notifyDataSetChanged then redraws the other rows, whose check marks may have
                // changed. The untick branch needs no refresh because only the tapped row changes,
                // and its view is updated directly.
                for (SelectableQuizOptionItem option : mValues.getQuizOptionModel()) option.setSelected(false);
                setChecked(true, item, textView);
                notifyDataSetChanged();
            }

        // Runs on both branches, after the change, so the listener sees the item's new isSelected
        // value.
        listener.onItemSelected(item);
    }

    public void setChecked(boolean checked, SelectableQuizOptionItem item, CheckedTextView textView) {
        item.setSelected(checked);
        textView.setChecked(checked);
    }
}
