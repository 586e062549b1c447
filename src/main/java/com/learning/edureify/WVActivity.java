package com.learning.edureify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.learning.interfaces.MyWebViewClientCallBack;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;

import java.util.HashMap;

/**
 * In-app browser for the page in the "url" extra, titled by the "title" extra. Without a title
 * (the Terms page) the page's own title is shown once it has loaded. Link handling (documents,
 * images, meeting links) and the loader are MyAppWebViewClient's.
 */
public class WVActivity extends AppCompatActivity {

    private WebView mWebView;
    private CustomLoader progressDoalog;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wvactivity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarWebView);
        setSupportActionBar(toolbar);

        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title != null ? title : "");

        mWebView = (WebView) findViewById(R.id.webView);
        if (url == null || url.length() == 0) {
            finish();
            return;
        }
        setUpWebView(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(String url) {
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The client shows the loader when a page starts and hides it when it finishes or fails.
        progressDoalog = new CustomLoader(this, getString(R.string.loading_pls_wait));
        mWebView.setWebViewClient(new MyAppWebViewClient(this, new MyWebViewClientCallBack() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinish() {
                if (title == null && mWebView.getTitle() != null) {
                    getSupportActionBar().setTitle(mWebView.getTitle());
                }
            }

            @Override
            public void onError(String errorPage) {
            }
        }, progressDoalog));

        // As in SubmitFeedback, only the app's own site gets the bearer token.
        if (Utils.needToValidate(url)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Authorization", "Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)));
            mWebView.loadUrl(url, map);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
