/*
 * Builds a title-less dialog from the dialog_im layout and exposes its views and button click
 * hooks; each getter looks its view up by id in that layout, so setContentView must run first, as
 * the constructor does.
 */
package com.garnetia.imsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.garnetia.imsdk.R;

/** A dialog with a title, a line of text, an input and OK / cancel. */
public class EditDialog extends Dialog {

    public EditDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // NewAlertDialog uses the same layout with the title and input hidden; here every part
        // stays visible.
        setContentView(R.layout.dialog_im);
    }

    public View getEditText() {
        return findViewById(R.id.dialog_edit);
    }

    public View getTextTitle() {
        return findViewById(R.id.dialog_title);
    }

    public View getTextContent() {
        return findViewById(R.id.dialog_content);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_positive).setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.dialog_negative).setOnClickListener(listener);
    }
}
