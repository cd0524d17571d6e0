/*
 * Builds the dialog but does not show it; the caller shows and dismisses it. The back key can
 * still cancel it, since only outside touches are turned off.
 */
package com.garnetia.imsdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message, not cancelled by a touch outside. */
public class ProgressDialogUtil {
    public static ProgressDialog init(Context context, String title, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
