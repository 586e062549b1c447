/*
 * Holds one checkable text row and sends each tap, together with the option bound to the row, to
 * the listener it was built with. It also implements Html.ImageGetter: getDrawable returns a
 * level-list placeholder, and its LoadImage task downloads the bitmap in the background, adds it
 * as level 1 and resets the text so the TextView redraws with the image.
 */
package com.learning.adapters.mcq;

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

import com.learning.utils.GlobalApplication;
import com.pririren.edureify.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class EduQuestionVH extends RecyclerView.ViewHolder implements Html.ImageGetter {
    public CheckedTextView textView;
   /**
    * Set by the adapter only for option rows; it stays null on a holder that has not yet been
    * bound to an option.
    */
   public SelectableQuizOptionItem mItem;
    OnItemSelectedListener itemSelectedListener;

    public final static int SINGLE_SELECTION = 1;
    public final static int MULTI_SELECTION = 2;

    public EduQuestionVH(View view, OnItemSelectedListener itemSelectedListener) {
        super(view);
        this.itemSelectedListener = itemSelectedListener;
        textView = view.findViewById(R.id.checked_text_item);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mItem may be null here, and the listener is expected to handle that.
                EduQuestionVH.this.itemSelectedListener.onItemSelected(mItem, textView);
            }
        });
    }

    /**
     * Needs mItem to be non-null, so it is only for rows that are bound to an option.
     */
    public void setChecked(boolean checked) {
          mItem.setSelected(checked);
          textView.setChecked(checked);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(SelectableQuizOptionItem selectableQuizOptionItem, CheckedTextView textView);

        void onItemSelected(SelectableQuizOptionItem selectableQuizOptionItem);
    }





    @Override
    public Drawable getDrawable(String s) {
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = GlobalApplication.getAppContext().getResources().getDrawable(R.drawable.ic_launcher_background);
        // Level 0 shows the launcher background until the download finishes and switches the
        // level.
        d.addLevel(0, 0, empty);
       new LoadImage().execute(s, d);
        return d;
    }

    class LoadImage extends AsyncTask<Object, Void, Bitmap> {

        /**
         * Set in doInBackground and read in onPostExecute, which runs after it.
         */
        private LevelListDrawable mDrawable;

        @Override
        protected Bitmap doInBackground(Object... args) {
            // The arguments come in a fixed order, the source URL and then the placeholder, as
            // getDrawable passes them.
            String source = (String) args[0];
            mDrawable = (LevelListDrawable) args[1];

            // try-with-resources closes the stream; a bad URL or any I/O failure is logged and
            // null is returned.
            try (InputStream is = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // On a failed download the placeholder stays in place.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                mDrawable.addLevel(1, 1, d);
                // Sets the bounds to the bitmap's pixel size and switches to level 1, so the
                // downloaded image replaces the placeholder.
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);
                // Setting the same text again makes the TextView lay out the new image size and
                // redraw it.
                CharSequence text = textView.getText();
                textView.setText(text);
            }
        }
    }

}
