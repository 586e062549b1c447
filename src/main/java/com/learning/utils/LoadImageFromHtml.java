package com.learning.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image of an HTML text off the main thread and swaps it into the placeholder
 * drawable. Executed with (String source, LevelListDrawable placeholder).
 */
public class LoadImageFromHtml extends AsyncTask<Object, Void, Bitmap> {
    private final TextView textView;
    private LevelListDrawable mDrawable;

    public LoadImageFromHtml(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected Bitmap doInBackground(Object... args) {
        String source = (String) args[0];
        mDrawable = (LevelListDrawable) args[1];
        try (InputStream is = new URL(source).openStream()) {
            // Any URL or network error yields null, which leaves the placeholder in place.
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable d = new BitmapDrawable(textView.getResources(), bitmap);
            mDrawable.addLevel(1, 1, d);
            // Bounds follow the bitmap, or the image would keep the placeholder's size.
            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mDrawable.setLevel(1);
            // Re-setting the text makes the view lay out again with the loaded image.
            CharSequence t = textView.getText();
            textView.setText(t);
        }
    }
}
