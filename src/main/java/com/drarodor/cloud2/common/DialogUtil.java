/*
 * Builds and shows, in a single call, an AlertDialog with a negative button on the left and a
 * positive button on the right.
 */
package com.drarodor.cloud2.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button dialogs; a click dismisses the dialog, then runs its listener.
 */
public class DialogUtil {

    public static void showDialog(Context context, String title, String message, String leftText, String rightText,
                                  final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // The dialog is not cancelable, so Back or a tap outside does not close it; the user has
        // to pick a button.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener receives null instead of a View, so it must not use its
                        // argument.
                        leftListener.onClick(null);
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        rightListener.onClick(null);
                    }
                }).show();
    }
}
