/*
 * Shows a short toast centered on screen and skips null or empty text; each call creates a new
 * Toast and keeps it in a static field.
 */
package com.brivavex.sdkmap.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.brivavex.sdkmap.R;

public class ToastUtils {
    private static Toast toast = null;
    private static int toastYOffset = 0;

    /**
     * centered in screen
     *
     * @param text
     */
    public static void showToast(String text, Context context) {
        if (!TextUtils.isEmpty(text)) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Zero means the offset has not been loaded yet, so the dimension is read on the first
            // call and then cached.
            if (toastYOffset == 0) {
                toastYOffset = context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset);
            }
            toast.setText(text);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
