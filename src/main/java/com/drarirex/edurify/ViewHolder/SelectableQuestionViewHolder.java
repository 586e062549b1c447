/*
 * Holds a question row whose clicks are not toggled here but forwarded, with the CheckedTextView,
 * to the listener, which decides the check state. The holder also acts as an Html.ImageGetter. It
 * hands Html a placeholder LevelListDrawable at once, downloads the real image on a background
 * AsyncTask, and then swaps the image into the same drawable and redraws the text.
 */
package com.drarirex.edurify.ViewHolder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarirex.edurify.DataModel.TestAssignmentModel;
import com.drarirex.edurify.testmanagement.SelectableQuestionItem;
import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SelectableQuestionViewHolder extends RecyclerView.ViewHolder implements Html.ImageGetter {
    public static final int SINGLE_SELECTION = 1;
    public static final int MULTI_SELECTION = 2;
    public CheckedTextView textView;
    OnItemSelectedListener itemSelectedListener;
    public SelectableQuestionItem mItem;
    private final TestAssignmentModel testAssignmentModel;

    public SelectableQuestionViewHolder(View v, OnItemSelectedListener listener, TestAssignmentModel assignmentModel) {
        super(v);
        this.testAssignmentModel = assignmentModel;
        itemSelectedListener = listener;
        textView = v.findViewById(R.id.checked_text_item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other selectable holders, nothing is checked here. The listener gets
                // textView so it can call setChecked or change the view itself.
                itemSelectedListener.onItemSelected(mItem, textView);
            }
        });
    }

    public void setChecked(boolean enabled) {
        mItem.setSelected(enabled);
        textView.setChecked(enabled);
    }

    @Override
    public Drawable getDrawable(String source) {
        // Level 0 shows the placeholder until the download finishes. Level 1 is added later by
        // LoadImage.
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = GlobalApplication.getAppContext().getResources().getDrawable(R.drawable.ic_launcher_background);
        d.addLevel(0, 0, empty);
        // execute returns immediately, so d is returned while the download is still running.
        // onPostExecute later changes this same object, which is why the drawable is passed in
        // rather than created there.
        new LoadImage().execute(source, d);
        return d;
    }

    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
        private LevelListDrawable mDrawable;
        @Override
        protected Bitmap doInBackground(Object... args) {
            String source = (String) args[0];
            // The arguments must be a String and then a LevelListDrawable, in that order, or these
            // casts throw.
            mDrawable = (LevelListDrawable) args[1];
            try {
                InputStream is = new URL(source).openStream();
                try {
                    // decodeStream returns null when the bytes are not a decodable image. The
                    // finally block closes the stream in that case too.
                    return BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any URL or I/O failure ends here with null, so the placeholder stays at level 0.
            return null;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {

                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                // A Drawable starts with empty bounds and would draw at zero size. Here the bounds
                // take the bitmap's pixel size, so a 200x100 image gets bounds 0,0,200,100.
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // Re-setting the text makes the view redraw with the loaded image
                textView.setText(textView.getText());
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableQuestionItem item, CheckedTextView tv);
        /**
         * This holder only calls the two-argument overload. Implementers must still provide both.
         */
        void onItemSelected(SelectableQuestionItem item);
    }
}
