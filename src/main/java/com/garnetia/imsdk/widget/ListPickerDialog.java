/*
 * Shows a one-choice list as a support DialogFragment: show stores the items and listener in
 * fields, then onCreateDialog builds an AlertDialog from them, so the fields must be set before
 * the fragment creates its dialog.
 */
package com.garnetia.imsdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** A dialog listing items to pick one. */
public class ListPickerDialog extends DialogFragment {
    private String[] items;
    private DialogInterface.OnClickListener listener;

    public void show(String[] items, FragmentManager manager, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
        show(manager, "ListPickerDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setItems(items, listener).create();
    }
}
