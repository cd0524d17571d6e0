/*
 * Edits either a group notice, limited to 100 characters, or a group interface text, limited to
 * 80, chosen by the "notiOrInte" extra ("1" means notice). The text is prefilled from the extras,
 * and a live counter below the input shows the length against the limit. Tapping the right title
 * text returns the trimmed text with RESULT_OK under "groupNotice" or "groupInterface".
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;

/**
 * 类描述：群公告接口，传入数据，处理结果
 */
public class GroupNoticeInterfaceActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText et_group_noti_inte_input;
    /**
     * Shows "length/limit", coloured by afterTextChanged according to the length.
     */
    private TextView tv_noti_inte_count;
    /* 标示群公告还是群接口 */
    private String notiOrInte = "1";
    /* 保存群接口字段 */
    private String groupInterfaceStr = null;
    /* 保存群公告字段 */
    private String groupNoticeStr = null;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_notice_interface);
        setRightText(R.string.group_noti_inte_sure);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        et_group_noti_inte_input = (EditText) findViewById(R.id.et_group_noti_inte_input);
        tv_noti_inte_count = (TextView) findViewById(R.id.tv_noti_inte_count);

    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        et_group_noti_inte_input.addTextChangedListener(this);
    }

    @Override
    protected void processDatas() {
        groupInterfaceStr = getIntent().getStringExtra("groupInterfaceStr");
        groupNoticeStr = getIntent().getStringExtra("groupNoticeStr");
        // Replaces the default "1" with the extra, so the caller must always pass it.
        notiOrInte = getIntent().getStringExtra("notiOrInte");
        if (notiOrInte.equals("1")) {
            toShowNotice();
            // In this branch the length filter is installed after the prefill, so a longer
            // incoming notice is shown whole. In the other branch the filter comes first and also
            // cuts the prefilled text to 80.
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        } else {
            et_group_noti_inte_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
            toShowInface();
        }
    }

    private void toShowNotice() {
        setShownTitle(R.string.group_notice_title);
        tv_noti_inte_count.setText("0/100");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        // The literal placeholder "空" is shown as an empty field, not as text.
        if (!TextUtils.isEmpty(groupNoticeStr)) {
            if (groupNoticeStr.equals("空"))
                et_group_noti_inte_input.setText("");
            else
                et_group_noti_inte_input.setText(groupNoticeStr);
        }
    }

    private void toShowInface() {
        setShownTitle(R.string.group_interface_title);
        tv_noti_inte_count.setText("0/80");
        tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
        if (!TextUtils.isEmpty(groupInterfaceStr)) {
            if (groupInterfaceStr.equals("空"))
                et_group_noti_inte_input.setText("");
            else
                et_group_noti_inte_input.setText(groupInterfaceStr);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_right) {
            if (notiOrInte.equals("1")) {
                // A length of 1 to 100 after trimming is returned. Over 100 shows a toast and
                // stays open. An empty result is also returned, so clearing the notice is allowed.
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0 && et_group_noti_inte_input.getText().toString().trim().length() <= 100) {
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 100) {
                    Toast.makeText(this, getString(R.string.group_noti_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupNotice", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                // Same three cases as the notice, with a limit of 80.
                if (et_group_noti_inte_input.getText().toString().trim().length() > 0 && et_group_noti_inte_input.getText().toString().trim().length() <= 80) {
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (et_group_noti_inte_input.getText().toString().trim().length() > 80) {
                    Toast.makeText(this, getString(R.string.group_inter_fast_more), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("groupInterface", et_group_noti_inte_input.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counter colours: gray at zero length, green within the limit, red past it. For example,
        // 101 characters of notice show "101/100" in red.
        if (notiOrInte.equals("1")) {
            if (s.length() > 0 && s.length() <= 100) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/100");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        } else {
            if (s.length() > 0 && s.length() <= 80) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.green_white));
            } else if (s.length() == 0) {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.text_gray1));
            } else {
                tv_noti_inte_count.setText(s.length() + "/80");
                tv_noti_inte_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        }
    }
}
