/*
 * Routes WebView navigations and reports page progress and errors through a callback and a loader
 * dialog. Document links go to the URL that Utils.getDocsUrl builds, image links open
 * DocumentImageView, and meeting links and anything checkURL rejects go to another app through
 * ACTION_VIEW. The override phase depends on shared state: a meeting URL stored in finishedUrl is
 * matched in onPageFinished, which sets isFinished and turns overrides off. onPageFinished also
 * saves the page cookie for a landing page under some token conditions. checkAndsendDeviceToken
 * posts the device token at most once per token value.
 */
package com.learning.webviewclient;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.learning.edureify.DocumentImageView;
import com.learning.interfaces.MyWebViewClientCallBack;
import com.learning.network.RetrofitClientInstance;
import com.learning.storage.EduSharedPreference;
import com.learning.utils.CustomLoader;
import com.learning.utils.Utils;
import com.pririren.edureify.R;

import java.net.URL;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppWebViewClient extends WebViewClient {
    Context mContext;
    CustomLoader progressDoalog;
    MyWebViewClientCallBack mCallBack = null;
    /**
     * Meeting URL waiting for its onPageFinished; an empty value means none is pending.
     */
    private String finishedUrl;
    /**
     * Only onPageFinished sets this to true, and nothing here sets it back to false, so overrides
     * stay off for the rest of this client's life.
     */
    private Boolean isFinished;

    /**
     * Leaves mCallBack and progressDoalog null and finishedUrl and isFinished unset.
     */
    public MyAppWebViewClient (Context context){
        this.mContext = context;
    }

    /**
     * The page callbacks cast mContext to Activity and call mCallBack without a null check, so
     * both must be set for pages to load.
     */
    public MyAppWebViewClient(Context context, MyWebViewClientCallBack callBack, CustomLoader mprogressDoalog){
        this.mContext = context;
        this.mCallBack = callBack;
        progressDoalog = mprogressDoalog;
        this.isFinished = false;
        this.finishedUrl = "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String currentUrl = request.getUrl().toString();
        // Overrides apply only until a meeting URL has been stored; once finishedUrl is set, every
        // later navigation is left to the WebView itself.
        if(!isFinished && finishedUrl.length () <= 0) {
            // Anything checkURL rejects goes to the else branch. It is offered to another app, and
            // true is returned so the WebView never loads it, even when no app handles it.
            if(checkURL (currentUrl)) {
                // These are substring tests, so the extension may appear anywhere in the URL,
                // including the query. Returning true cancels the original load in favour of the
                // rewritten URL.
                if (currentUrl.contains (".pdf") || currentUrl.contains (".doc") || currentUrl.contains (".docx")) {
                    String url = Utils.getDocsUrl (currentUrl);
                    view.loadUrl (url);
                    return true;
                } else if (currentUrl.contains (".jpg") || currentUrl.contains (".jpeg") || currentUrl.contains (".png")) {
                    // The image URL travels in the "url" extra. Returning false lets the WebView
                    // load the image as well.
                    Intent intent = new Intent (mContext, DocumentImageView.class);
                    intent.putExtra ("url", currentUrl);
                    view.getContext ().startActivity (intent);
                    return false;
                } else if (currentUrl.contains ("zoom.us") || currentUrl.contains ("gotomeet.me") || currentUrl.contains ("meet.google")) {
                    // Meeting links open externally; further overrides stop once this URL has finished loading
                    finishedUrl = currentUrl;
                    Intent zoomIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (currentUrl));
                    view.getContext ().startActivity (zoomIntent);
                    // Returning false lets the WebView load the meeting URL too, so onPageFinished
                    // receives it and can end the override phase.
                    return false;
                }
                // Other web URLs load normally in the WebView.
                return false;
            } else {
                Intent phoneIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (currentUrl));
                try {
                    view.getContext ().startActivity (phoneIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean checkURL(CharSequence input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        // A full match against Android's WEB_URL pattern is tried first.
        Pattern URL_PATTERN = Patterns.WEB_URL;
        boolean isURL = URL_PATTERN.matcher(input).matches();
        if (!isURL) {
            // Concatenation turns the CharSequence into a String.
            String urlString = input + "";
            if (URLUtil.isNetworkUrl(urlString)) {
                try {
                    new URL(urlString);
                    isURL = true;
                } catch (Exception e) {

                }
            }
        }
        return isURL;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The callback fires before the loader shows.
        mCallBack.onPageStarted ();
        // The loader is not shown while the Activity is finishing.
        if(progressDoalog != null && !((Activity)mContext).isFinishing()){
            progressDoalog.showDialog ();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished load of the stored meeting URL ends the override phase, and finishedUrl is
        // cleared.
        if(url.equals (finishedUrl)) {
            isFinished = true;
            finishedUrl = "";
        }
        mCallBack.onPageFinish ();
        // Unlike the other handlers, this one also skips hiding the loader once the Activity is
        // destroyed.
        if((progressDoalog != null) && !((Activity)mContext).isFinishing() && !((Activity)mContext).isDestroyed()){
            progressDoalog.hideDialog ();
        }
        view.setVisibility(View.VISIBLE);
        CookieManager cookManager = CookieManager.getInstance();
        String cookie = cookManager.getCookie(url);
        String tokenSend = new EduSharedPreference(mContext).getData(mContext.getString (R.string.device_token_send));
        String token = new EduSharedPreference(mContext).getData(mContext.getString(R.string.device_token));
        // All three must hold: a device token exists, the URL contains "landing" in any case, and
        // that token differs from the one recorded as sent.
        if(token.length() > 0 && url.toLowerCase().contains("landing") && !token.equals(tokenSend)){
            new EduSharedPreference(mContext).saveData(mContext.getString(R.string.cookie),cookie);
        }
    }

    /**
     * Sends the stored device token with the user's token, once per token: a successful send
     * stores it under device_token_send. Nothing is sent while no user is logged in.
     */
    public void checkAndsendDeviceToken(){
        final EduSharedPreference pref = new EduSharedPreference(mContext);
        final String token = pref.getData(mContext.getString(R.string.device_token));
        String userToken = pref.getData(mContext.getString(R.string.user_token));
        // The method returns early when either token is empty or when this device token was
        // already sent.
        if (token.length() == 0 || userToken.length() == 0 || token.equals(pref.getData(mContext.getString(R.string.device_token_send)))) {
            return;
        }
        RetrofitClientInstance.postDeviceToken service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitClientInstance.postDeviceToken.class);
        // JSONObject.quote escapes the token into a JSON string; a token abc gives
        // {"DeviceId":"abc"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"DeviceId\":" + JSONObject.quote(token) + "}");
        // The request runs asynchronously, with the user token as a Bearer credential.
        service.postDeviceToken("Bearer " + userToken, body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // A non-2xx response or a failure leaves device_token_send unchanged, so a later
                // call sends the token again.
                if (response.isSuccessful()) {
                    pref.saveData(mContext.getString(R.string.device_token_send), token);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    private boolean checkReadContactPermission(){
        return mContext.checkCallingOrSelfPermission (Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A failed subresource (an image, a script) leaves the page itself loading.
        if (!request.isForMainFrame()) return;
        view.stopLoading();
        if(progressDoalog != null) {
            progressDoalog.hideDialog ();
        }
        try {
            view.stopLoading();
        }catch(Exception ignored){}
        // The WebResourceError's string form goes to the callback.
        mCallBack.onError (error.toString ());
    }

    @Override
    public void onReceivedHttpError(final WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Status errors on subresources are ignored in the same way as load errors.
        if (!request.isForMainFrame()) return;
        view.stopLoading();
        if(progressDoalog != null && !((Activity)mContext).isFinishing()) {
            progressDoalog.hideDialog ();
        }
        try {
            view.stopLoading();
        }catch(Exception ignored){}
        // The server's reason phrase goes to the callback.
        mCallBack.onError (errorResponse.getReasonPhrase ());
    }

    @Override
    public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient handling cancels the request. This method cannot separate
        // main-frame errors, so every SSL error is reported.
        super.onReceivedSslError(view, handler, error);
        view.stopLoading();
        if(progressDoalog != null && !((Activity)mContext).isFinishing()) {
            progressDoalog.hideDialog ();
        }
        try {
            view.stopLoading();
        }catch(Exception ignored){}
        mCallBack.onError (error.toString ());
    }
}
