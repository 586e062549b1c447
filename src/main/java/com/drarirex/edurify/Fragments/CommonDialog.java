package com.drarirex.edurify.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a yes/no confirmation whose title is the message, and hands the yes click back with the id
 * and index it was built with.
 */
public class CommonDialog extends DialogFragment {
    private final String dialogMessage;
    public DialogClick dialogClick;
    private final String idForAction;
    private final int index;

    /**
     * Android re-creates a shown dialog through this after a rotation or a process restore; such a
     * copy has no listener to answer, so onCreate closes it.
     */
    public CommonDialog() {
        this(null, null, null, -1);
    }

    /**
     * index is unboxed into an int field, so passing null throws a NullPointerException here.
     */
    public CommonDialog(String alertMessage, DialogClick dialogClickListener, String idForAction, Integer index) {
        dialogMessage = alertMessage;
        dialogClick = dialogClickListener;
        this.idForAction = idForAction;
        this.index = index;
    }

    // Use this instance of the interface to deliver action events
    public interface DialogClick {
        /**
         * Receives the same id, index and message given to the constructor, so the caller can tell
         * which item was confirmed.
         */
        void onYesClick(String id, Integer index, String message);
        void onNoClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogClick == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        return new AlertDialog.Builder(getContext())
                .setTitle(dialogMessage)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons call the listener directly, so it must be set before the
                        // dialog is shown.
                        dialogClick.onYesClick(idForAction, index, dialogMessage);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClick.onNoClick();
                    }
                })
                .create();
    }
}
