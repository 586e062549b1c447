package com.learning.network;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request with NoConnectivityException before it is sent when the device has no network.
 */
public class NetworkConnectionInterceptor implements Interceptor {

    private final Context mContext;

    public NetworkConnectionInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!DetectConnection.checkInternetConnection(mContext)) {
            throw new NoConnectivityException();
        }
        return chain.proceed(chain.request());
    }

}
