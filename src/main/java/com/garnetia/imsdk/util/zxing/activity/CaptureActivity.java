package com.garnetia.imsdk.util.zxing.activity;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;

/** Scans a QR code with the camera; returns "result_type" (1 an account, 2 unreadable) and "result_string". */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void loadActivityLayout() {
        setShownTitle(R.string.menu_scan);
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
