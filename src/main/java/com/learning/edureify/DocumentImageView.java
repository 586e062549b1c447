/*
 * Shows a single image in a full window: it hides the title bar, sets fullscreen on very old API
 * levels, and hands the url extra to ImageLoadTask to load into the image view.
 */
package com.learning.edureify;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.learning.utils.ImageLoadTask;
import com.pririren.edureify.R;

public class DocumentImageView extends AppCompatActivity {
    ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_document_image_view);
        mImageView = (ImageView) findViewById(R.id.imageView3);

        String urlValue = getIntent().getStringExtra("url");
        new ImageLoadTask(urlValue, mImageView, this).execute();
    }
}
