/*
 * Collects the name for the group being created and sends it on with the group type received from
 * the previous page. The input is capped at 10 characters by a length filter. A live "n/10"
 * counter and a clear button follow every edit through the TextWatcher callbacks. The right
 * title-bar text acts as "next": toNext checks the trimmed name and either shows an error toast or
 * opens GroupCreateSuccessActivity. processDatas sets the filter on the field that findId looks
 * up, so findId has to have run first.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.ClearEditTextUtil;

/**
 * 描述： 创建群输入群名字页
 */

public class GroupCreateNameActivity extends BaseActivity implements TextWatcher, View.OnClickListener{

    /** 群名称输入框 */
    private EditText group_create_name_input;
    /** 群名称清空 */
    private ImageView group_create_name_clear;
    /** 群名称输入字符数 */
    private TextView group_create_name_count;

    /**
     * Read from the "groupType" extra in processDatas and passed on unchanged. When this page is
     * opened from GroupCreateSelectActivity, the value is "Private" or "Public".
     */
    private String groupType = null;
    private String editInput = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_name);
        setShownTitle(R.string.group_name_title);
        // The right title-bar text is the "next" button; addOnListener routes its clicks to
        // onClick, which calls toNext.
        setRightText(R.string.group_name_next);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        group_create_name_input = (EditText) findViewById(R.id.group_create_name_input);
        group_create_name_clear = (ImageView) findViewById(R.id.group_create_name_clear);
        group_create_name_count = (TextView) findViewById(R.id.group_create_name_count);
    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        group_create_name_clear.setOnClickListener(this);
        group_create_name_input.addTextChangedListener(this);
    }

    @Override
    protected void processDatas() {
        groupType = getIntent().getStringExtra("groupType");
        // LengthFilter(10) drops any typed or pasted characters past the tenth, so the field's raw
        // length stays between 0 and 10, matching the "/10" counter.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        group_create_name_input.setFilters(filters);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_right){
            toNext();
        }
        if(view.getId() == R.id.group_create_name_clear){
            // Puts the counter back to its empty, grey state before handing the clear button and
            // the field to ClearEditTextUtil.
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            ClearEditTextUtil.clearAccountInfo(group_create_name_clear,group_create_name_input);
        }
    }

    /** 判断下一步事件是否可用 */
    private void toNext() {
        // Every branch tests the trimmed length, so surrounding spaces don't count. For example, "
        // a  " trims to length 1 and shows group_name_error, "ab" (length 2) passes to the next
        // page, and input of only spaces trims to 0 and shows group_name_error_null.
        if(group_create_name_input.getText().toString().trim().length() > 0
                && group_create_name_input.getText().toString().trim().length() <= 1){
            Toast.makeText(this,getString(R.string.group_name_error),Toast.LENGTH_SHORT).show();
        }else if(group_create_name_input.getText().toString().trim().length() > 1
                && group_create_name_input.getText().toString().trim().length() <= 10){
            // Only the trimmed name is sent. finish() takes this page off the back stack once the
            // success page starts.
            Intent intent = new Intent(this, GroupCreateSuccessActivity.class);
            intent.putExtra("groupType",groupType);
            intent.putExtra("groupName",group_create_name_input.getText().toString().trim());
            startActivity(intent);
            finish();
        }else if(group_create_name_input.getText().toString().trim().length() > 10){
            Toast.makeText(this,getString(R.string.group_name_error_more),Toast.LENGTH_SHORT).show();
        }else if(group_create_name_input.getText().toString().trim().length() == 0){
            Toast.makeText(this,getString(R.string.group_name_error_null),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Unlike toNext, this uses the raw length, spaces included. Lengths 2 to 9 show green.
        // Lengths 1 and 10 show red, for example "10/10" in btn_red.
        if(editable.length() > 0){
            group_create_name_clear.setVisibility(View.VISIBLE);

            if(editable.length() > 1 && editable.length() < 10){
                group_create_name_count.setText(editable.length()+"/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.green_white));
            }else {
                group_create_name_count.setText(editable.length()+"/10");
                group_create_name_count.setTextColor(getResources().getColor(R.color.btn_red));
            }
        }else {
            // When the field is empty, the counter shows a grey "0/10" and the clear icon is
            // hidden until text is typed again.
            group_create_name_count.setText("0/10");
            group_create_name_count.setTextColor(getResources().getColor(R.color.text_gray1));
            group_create_name_clear.setVisibility(View.GONE);
        }
    }
}
