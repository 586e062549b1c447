package com.learning.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancelable progress dialog with a message, shown while a request runs.
 */
public class CustomLoader {
    private final Context mContext;
    private final String mMessage;
    private ProgressDialog mDialog;

    public CustomLoader(Context context, String message) {
        mContext = context;
        mMessage = message;
    }

    /**
     * Does nothing without a context, or when the activity is finishing, since a dialog cannot be
     * attached there.
     */
    public void showDialog() {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mMessage);
            mDialog.setCancelable(false);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Safe to call more than once, or when the dialog was never shown.
     */
    public void hideDialog() {
        if (mDialog == null || !mDialog.isShowing()) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            return;
        }
        mDialog.dismiss();
    }
}
