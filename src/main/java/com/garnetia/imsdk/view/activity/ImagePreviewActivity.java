package com.garnetia.imsdk.view.activity;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;

/** An image ("path") before it is sent; returns "path" and "isOri". */
public class ImagePreviewActivity extends BaseActivity {

    @Override
    protected void loadActivityLayout() {
        setShownTitle(R.string.summary_image);
    }

    @Override
    protected void findId() {
    }

    @Override
    protected void addOnListener() {
    }

    @Override
    protected void processDatas() {
    }
}
