/*
 * Shows the review of one answered question in four fixed rows: the result status, the question,
 * the user's answer and the correct answer, all taken from one ResultModel. Each row's text is
 * rendered as HTML, with base64 data-URI images decoded inline and other image sources loaded onto
 * a placeholder through LoadImageFromHtml. The status row is colored green, red or blue according
 * to the outcome, and the other rows are black.
 */
package com.learning.adapters.mcq;

import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import com.learning.models.practice.ResultModel;
import com.learning.utils.GlobalApplication;
import com.learning.utils.LoadImageFromHtml;
import com.pririren.edureify.R;

public class EduTestAnswerAdapter extends RecyclerView.Adapter implements EduTestAnswerVH.OnItemSelectedListener {

    private ResultModel resultModel;
    private Context context;

    public EduTestAnswerAdapter(ResultModel resultModel, Context context) {
        this.context = context;
        this.resultModel = resultModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.checked_item, parent, false);
        // Built without a listener; the rows here only display text.
        return new EduTestAnswerVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final EduTestAnswerVH itemViewHolder = (EduTestAnswerVH) holder;

        // The check mark is removed on every row, since nothing can be selected in the review.
        itemViewHolder.textView.setCheckMarkDrawable(null);
        String questionT = "";
        if (position == 0) {
            // An empty selected option means the question was not attempted; getSelectedOption
            // must not return null, or length() throws.
            if (resultModel.getSelectedOption().length() > 0) {
                if (resultModel.getIsOptionRight()) {
                    // Each branch sets its own color, because a recycled holder keeps the color
                    // from its last bind.
                    itemViewHolder.textView.setTextColor(context.getColor(android.R.color.holo_green_dark));
                    questionT = context.getResources().getString(R.string.correct_answer);
                } else {
                    questionT = context.getResources().getString(R.string.incorrect_answer);
                    itemViewHolder.textView.setTextColor(context.getColor(android.R.color.holo_red_dark));
                }
            } else {
                questionT = context.getResources().getString(R.string.not_attempted);
                itemViewHolder.textView.setTextColor(context.getColor(android.R.color.holo_blue_bright));
            }
        }
        if (position == 1) {
            // The index and question are joined with no separator; index 3 and question "Sum?"
            // give "Q.3Sum?".
            questionT = "Q." + resultModel.getQuestionIndex() + resultModel.getQuestion();
            itemViewHolder.textView.setTextColor(context.getColor(android.R.color.black));
        }
        if (position == 2) {
            if (resultModel.getSelectedOption().length() > 0) {
                // Uses <br> rather than a newline because the text is parsed as HTML, which
                // collapses plain line breaks.
                questionT = "Your Answer :" + "<br>" + resultModel.getSelectedOption();
            } else {
                questionT = "Your Answer :" + "<br>" + "Not Attempted";
            }

            itemViewHolder.textView.setTextColor(context.getColor(android.R.color.black));
        }
        if (position == 3) {
            questionT = "Correct Answer :" + "<br>" + resultModel.getCorrectOption();
            itemViewHolder.textView.setTextColor(context.getColor(android.R.color.black));
        }

        // From API 24 images are rendered through the ImageGetter; older versions get text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            itemViewHolder.textView.setText(Html.fromHtml(questionT, Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    if (source.matches("data:image.*base64.*")) {
                        byte[] imageByteArray = Base64.decode(source.replaceAll("data:image.*base64", ""), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
                        Drawable d = new BitmapDrawable(GlobalApplication.getAppContext().getResources(), bitmap);
                        // Html draws the image at these bounds, so the decoded bitmap is sized to
                        // its intrinsic dimensions.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    } else {
                        // Returns a placeholder sized to the arrow icon at once and hands the URL
                        // and placeholder to LoadImageFromHtml with this row's text view.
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

    }

    @Override
    public int getItemCount() {
        // Fixed at four, one for each position handled in onBindViewHolder.
        return 4;
    }
}
