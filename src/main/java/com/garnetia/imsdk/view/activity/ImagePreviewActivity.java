/*
 * Shows the image at the intent's "path". Only when started for a result, it offers a send action
 * that returns the path with the original-size choice.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.BitmapUtils;

/**
 * An image ("path"). Started for a result, it is the image about to be sent: "发送" returns "path"
 * and "isOri" (send the original rather than a smaller copy); otherwise it only shows the image.
 */
public class ImagePreviewActivity extends BaseActivity {
    private String path;
    private CheckBox isOri;

    @Override
    protected void loadActivityLayout() {
        setContentView(R.layout.activity_image_preview);
        setShownTitle(R.string.summary_image);
    }

    @Override
    protected void findId() {
        isOri = (CheckBox) findViewById(R.id.isOri);
    }

    @Override
    protected void addOnListener() {
        // The right title text is the send action, and it is labelled only in sending mode.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("path", path).putExtra("isOri", isOri.isChecked()));
                finish();
            }
        });
    }

    @Override
    protected void processDatas() {
        path = getIntent().getStringExtra("path");
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapUtils.compressImage(path));
        // getCallingActivity is non-null only after startActivityForResult, so a plain start gets
        // neither the send text nor the check box.
        boolean sending = getCallingActivity() != null;
        if (sending) setRightText(R.string.chat_send);
        isOri.setVisibility(sending ? View.VISIBLE : View.GONE);
    }
}
