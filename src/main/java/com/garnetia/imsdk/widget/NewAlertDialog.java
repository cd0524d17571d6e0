/*
 * Wraps a plain Dialog built from dialog_im with the title and input hidden, leaving a message and
 * two buttons. Setters return this so calls can chain after builder(); each button's handler
 * closes the dialog before calling the caller's listener, and a null listener only closes it.
 */
package com.garnetia.imsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/** A dialog with a message and two buttons; a button closes it, then runs its listener. */
public class NewAlertDialog {
    private final Dialog dialog;

    public NewAlertDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_im);
        dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_edit).setVisibility(View.GONE);
    }

    /**
     * Returns the same instance; nothing is built here, it only starts a call chain.
     */
    public NewAlertDialog builder() {
        return this;
    }

    public NewAlertDialog setMsg(String msg) {
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(msg);
        return this;
    }

    public NewAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return button(R.id.dialog_positive, text, listener);
    }

    public NewAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return button(R.id.dialog_negative, text, listener);
    }

    /**
     * Shared by both button setters; setting a button again replaces its click handler, so only
     * the last listener runs.
     */
    private NewAlertDialog button(int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs first, so the dialog is closed even if the listener throws.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
