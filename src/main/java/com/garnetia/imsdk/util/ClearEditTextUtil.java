/*
 * Sets the input's text to empty, then hides the clear button; both views come in with each call,
 * so nothing is kept between calls.
 */
package com.garnetia.imsdk.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/** The clear button beside an input: a tap empties the input (its text watchers see it) and hides the button. */
public class ClearEditTextUtil {
    public static void clearAccountInfo(ImageView clear, EditText editText) {
        editText.setText("");
        clear.setVisibility(View.GONE);
    }
}
