/*
 * Callback for page start and page finish, and an error that carries a URL string.
 */
package com.learning.interfaces;

public interface MyWebViewClientCallBack {
    void onPageFinish();

    void onPageStarted();

    void onError(String url);
}
