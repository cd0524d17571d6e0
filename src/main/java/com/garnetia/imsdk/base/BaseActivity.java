/*
 * Gives every IM screen the same frame. onCreate inflates a base layout with a title bar and a
 * content area, styles the bar and wires its back button, then calls the four abstract steps.
 * Subclasses put their own layout into the content area through the overridden setContentView,
 * normally from loadActivityLayout, so that findId can find their views afterwards.
 */
package com.garnetia.imsdk.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.config.MBIMStyleConfig;

/**
 * Base of the IM screens: a title bar (back, title, right text or image) above the screen's layout,
 * and the steps loadActivityLayout, findId, addOnListener, processDatas, run in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected View rl_back_icon;
    protected TextView tv_title;
    protected TextView tv_right;
    protected ImageView iv_right;
    private View titleBar;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content view is set, which is why this
        // comes before the base layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is called directly because this class's own setContentView writes into content,
        // which does not exist until this layout is in place.
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.rl_title_bar);
        rl_back_icon = findViewById(R.id.rl_back_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        content = (FrameLayout) findViewById(R.id.base_content);
        // With no SDK config, or with a colour of 0, the title bar keeps the layout's own
        // background.
        MBIMStyleConfig style = IMApplication.getInstance().getSdkConfig() == null ? null : IMApplication.getInstance().getSdkConfig().getMbimStyleConfig();
        if (style != null && style.getImmersiveColorRes() != 0) titleBar.setBackgroundResource(style.getImmersiveColorRes());
        rl_back_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The order matters because each step relies on what the step before it set up: no views
        // to find before the layout, no listeners before the views.
        loadActivityLayout();
        findId();
        addOnListener();
        processDatas();
    }

    /** Puts the layout under the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the layout instead of stacking a new one on
        // top.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    protected abstract void loadActivityLayout();

    protected abstract void findId();

    protected abstract void addOnListener();

    protected abstract void processDatas();

    public void setShownTitle(int resId) {
        tv_title.setText(resId);
    }

    public void setShownTitle(String title) {
        tv_title.setText(title);
    }

    public void setRightText(int resId) {
        tv_right.setText(resId);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setRightTextVisibility(boolean visible) {
        tv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightImage(int resId) {
        // This only sets the image; the icon's visibility changes only through
        // setRightImageVisibility.
        iv_right.setImageResource(resId);
    }

    public void setRightImageVisibility(boolean visible) {
        iv_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleBarIsShow(boolean show) {
        titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBaseBackgroundColor(int colorRes) {
        // Takes a resource id and applies it to the content area only; the title bar keeps its own
        // background.
        content.setBackgroundResource(colorRes);
    }
}
