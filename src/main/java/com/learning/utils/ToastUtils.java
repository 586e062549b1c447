/*
 * Shows toasts from a context and does nothing when the context is null. Errors stay on screen for
 * the long duration and messages for the short one, and both are built through the three-argument
 * getToast.
 */
package com.learning.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private ToastUtils() {
    }

    public static void showError(String error, Context context) {
        if (context == null) {
            return;
        }
            getToast(error, context).show();

    }

    public static void showShortMessage(String message, Context context) {
        if (context == null) {
            return;
        }
        getToast(message, context, Toast.LENGTH_SHORT).show();
    }


    private static Toast getToast(String message, Context context) {
        return getToast(message, context, Toast.LENGTH_LONG);
    }

    private static Toast getToast(String message, Context context, int length) {
        return Toast.makeText(context, message, length);
    }
}
