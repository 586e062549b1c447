package com.learning.network;

import java.io.IOException;

/**
 * Extends IOException so OkHttp interceptors can throw it and Retrofit delivers it to onFailure.
 */
public class NoConnectivityException extends IOException {

    // You can send any message whatever you want from here.
    @Override
    public String getMessage() {
        return "Please connect to internet connection and Try again.";
    }

}
