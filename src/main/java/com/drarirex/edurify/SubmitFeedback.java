/*
 * Shows a submitted assignment and sends the user's written feedback on it. onCreate binds the
 * views through loadViews before showAssignment runs, because showAssignment needs mWebView and
 * imageView. The assignment comes from a serialized extra. URLs containing ".pdf" or ".doc" go
 * through Utils.getDocsUrl into a configured WebView, and other URLs are loaded into an ImageView.
 * The submit button posts the assignment id, transaction value and feedback text as multipart form
 * fields, then closes the screen on success.
 */
package com.drarirex.edurify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.drarirex.edurify.DataModel.AssignmentSubmissionModel;
import com.learning.interfaces.MyWebViewClientCallBack;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.ImageLoadTask;
import com.learning.utils.Utils;
import com.learning.webviewclient.MyAppWebViewClient;
import com.pririren.edureify.R;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitFeedback extends AppCompatActivity {
    private WebView mWebView;
    private ImageView imageView;
    private EditText editTextFeedback;
    private Button btnSubmitAssignment;
    /**
     * Created in setUpWebView and shared with the web view client; callSubmitFeedback uses its own
     * local loader instead.
     */
    CustomLoader progressDoalog;
    Context mContext;
    private AssignmentSubmissionModel assignmentSubmissionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarAssignmentFeedback);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.submit_feedback);
        loadViews();
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so the screen must be started with the
        // "assignmentsubmissionmodel" extra.
        assignmentSubmissionModel = (AssignmentSubmissionModel) bundle.getSerializable("assignmentsubmissionmodel");
        showAssignment();
    }

    private void showAssignment() {
        // An empty URL shows an error and leaves both the image and the web view empty.
        if (assignmentSubmissionModel.getAssignment().getUrl().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_invalid_assignment), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // documents are shown in the web view, anything else is loaded as an image
            if (assignmentSubmissionModel.getAssignment().getUrl().contains(".pdf") ||
                    assignmentSubmissionModel.getAssignment().getUrl().contains(".doc") ||
                    assignmentSubmissionModel.getAssignment().getUrl().contains(".docx")) {
                // The URL test uses contains, so ".doc" anywhere in the URL, including in ".docx",
                // selects the web view path.
                imageView.setVisibility(View.INVISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                // Raises the chosen view above the other so it draws on top.
                mWebView.bringToFront();
                setUpWebView(Utils.getDocsUrl(assignmentSubmissionModel.getAssignment().getUrl()));
            } else {
                imageView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
                imageView.bringToFront();
                // The image is fetched from the URL by ImageLoadTask and shown in imageView.
                new ImageLoadTask(assignmentSubmissionModel.getAssignment().getUrl(), imageView, this).execute();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setUpWebView(String assignmenturl) {
        mContext = this;
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // Local file access is switched off, while content-provider access above stays on.
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 an HTTPS page may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The loader goes to MyAppWebViewClient along with the callbacks; it is shown after
        // loadUrl is called.
        progressDoalog = new CustomLoader(mContext, getString(R.string.loading_pls_wait));
        mWebView.setWebViewClient(new MyAppWebViewClient(mContext, new MyWebViewClientCallBack() {
            @Override
            public void onPageStarted() {
                // The page stays hidden from load start until onPageFinish makes it visible, so a
                // half-drawn document is not seen.
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageFinish() {
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String errorPage) {
            }
        }, progressDoalog));

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The bearer token header is added only when Utils.needToValidate approves the URL;
        // otherwise the URL loads without it.
        if (Utils.needToValidate(assignmenturl)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Authorization", "Bearer " + (new EduSharedPreference(mContext)).getData(mContext.getString(R.string.user_token)));
            mWebView.loadUrl(assignmenturl, map);
        } else {
            mWebView.loadUrl(assignmenturl);
        }
        progressDoalog.showDialog();
    }

    private void loadViews() {
        mWebView = (WebView) findViewById(R.id.webViewSubmitFeedback);
        imageView = (ImageView) findViewById(R.id.imageViewSbmittedAssignment);
        editTextFeedback = (EditText) findViewById(R.id.editTextFeedback);
        btnSubmitAssignment = (Button) findViewById(R.id.buttonSubmit);
        btnSubmitAssignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty feedback is ignored silently, with no message and no request.
                if (editTextFeedback.getText().length() == 0) {
                    return;
                } else {
                    callSubmitFeedback();
                }
            }
        });
    }

    public void callSubmitFeedback() {
        CustomLoader progressDoalog = new CustomLoader(this, getString(R.string.wait_saving_feedback));
        progressDoalog.showDialog();
        RetrofitClientInstance.callUpdateFeedback callApi = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.callUpdateFeedback.class);
        // Three form parts are sent: the assignment's id, its transaction value and the typed
        // feedback text.
        callApi.updateFeedback("Bearer " + EduSharedPreference.getInstance(this).getData(getString(R.string.user_token)),
                MultipartBody.Part.createFormData("AssignmentId", assignmentSubmissionModel.getAssignment().getAssignmentId()),
                MultipartBody.Part.createFormData("AssignmentTxn", assignmentSubmissionModel.getAssignment().getAssignmentTxn()),
                MultipartBody.Part.createFormData("FeedBack", editTextFeedback.getText().toString())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is hidden first on both outcomes so it never stays on screen.
                progressDoalog.hideDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(SubmitFeedback.this, "Feedback saved!", Toast.LENGTH_SHORT).show();
                    // After a successful save the screen closes, so the same feedback cannot be
                    // resent from here.
                    finish();
                } else {
                    Toast.makeText(SubmitFeedback.this, "Error in saving feedback !", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDoalog.hideDialog();
                Toast.makeText(SubmitFeedback.this, "Error in saving feedback", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, simply closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
