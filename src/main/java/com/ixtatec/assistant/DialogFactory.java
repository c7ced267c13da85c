/*
 * Builds and shows a two-button alert dialog that only its buttons can close: touches outside are
 * ignored and BackKeyListener consumes the back key. Button placement depends on the API level
 * cached at class load. A failing show is swallowed, so the caller still receives the dialog.
 */
package com.ixtatec.assistant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class DialogFactory
{
    private static boolean isHoneycombOrLater;

    static {
        // Evaluated once at class load.
        DialogFactory.isHoneycombOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * Either label may be empty or null, which leaves that button out; title and message are set
     * as given.
     */
    public static Dialog createDialog(final Context context, final String title, final String message, final String leftText, final DialogInterface.OnClickListener leftListener, final String rightText, final DialogInterface.OnClickListener rightListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // button sides differ between pre-Honeycomb and later themes
        if (DialogFactory.isHoneycombOrLater) {
            if (!TextUtils.isEmpty(rightText)) {
                // On newer themes the right label takes the positive slot and the left label the
                // negative slot; below Honeycomb the mapping is swapped.
                builder.setPositiveButton(rightText, rightListener);
            }
            if (!TextUtils.isEmpty(leftText)) {
                builder.setNegativeButton(leftText, leftListener);
            }
        }
        else {
            if (!TextUtils.isEmpty(leftText)) {
                builder.setPositiveButton(leftText, leftListener);
            }
            if (!TextUtils.isEmpty(rightText)) {
                builder.setNegativeButton(rightText, rightListener);
            }
        }
        builder.setTitle(title);
        builder.setMessage(message);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener());
        // If show throws, the error is dropped and the unshown dialog is still returned.
        try {
            dialog.show();
        }
        catch (Throwable t) {}
        return dialog;
    }
}
