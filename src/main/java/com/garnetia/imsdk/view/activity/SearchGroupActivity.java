/*
 * Searches groups by name as the user types and lists the matches. Every non-empty edit calls
 * searchGroupByName on the presenter, and results come in through the GroupShowView callbacks:
 * showGroupInfo, which replaces mData with GroupProfile items, or showNoSuccResult. mData is the
 * list handed to ProfileSummaryAdapter; it is only cleared and refilled, each time followed by
 * notifyDataSetChanged. Emptying the box, tapping the clear icon or clicking a row empties the
 * results, and a row click also opens GroupInfoActivity for that group.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.GroupProfile;
import com.garnetia.imsdk.model.ProfileSummary;
import com.garnetia.imsdk.presentation.presenter.GroupManagerPresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupShowView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.ClearEditTextUtil;
import com.garnetia.imsdk.view.adapter.ProfileSummaryAdapter;
import com.tencent.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现搜索传入EditText的信息来显示用户存在的对应名字群组信息
 */
public class SearchGroupActivity extends BaseActivity implements TextWatcher, View.OnClickListener, GroupShowView {

    private TextView tv_search_cancal;
    private EditText et_search_group_key;
    private ImageView img_search_clear;
    private TextView tv_search_no_result;
    private ListView lv_groups;
    private List<ProfileSummary> mData = new ArrayList<>();
    private ProfileSummaryAdapter mAdapter;
    private GroupManagerPresenter presenter;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        // Reuses the friend search layout, which is why the view ids below are the friend search
        // ids.
        setContentView(R.layout.activity_search_friend);
        // 隐藏标题栏
        setTitleBarIsShow(false);
        // 设置主背景色
        setBaseBackgroundColor(R.color.background);
        // Built before any text can change, because afterTextChanged calls it.
        presenter = new GroupManagerPresenter(this);
    }

    @Override
    protected void findId() {
        tv_search_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
        et_search_group_key = (EditText) findViewById(R.id.et_search_friend_key);
        img_search_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
        lv_groups = (ListView) findViewById(R.id.lv_search_friend);
        // The hint asks for at least two characters, but afterTextChanged sends any non-empty
        // text.
        et_search_group_key.setHint("不小于2个字符的群组名");
        tv_search_no_result = (TextView) findViewById(R.id.tv_search_no_result);
        et_search_group_key.setHintTextColor(getResources().getColor(R.color.text_gray1));
    }

    @Override
    protected void addOnListener() {
        img_search_clear.setOnClickListener(this);
        tv_search_cancal.setOnClickListener(this);
        et_search_group_key.addTextChangedListener(this);

        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(SearchGroupActivity.this,GroupInfoActivity.class);

                // The group id is read before the text is reset, because setText("") fires
                // afterTextChanged, which clears mData, and position would no longer be valid.
                intent.putExtra("groupId",mData.get(position).getIdentify());
                startActivity(intent);

                et_search_group_key.setText("");
                img_search_clear.setVisibility(View.GONE);
                mData.clear();
                tv_search_no_result.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();



            }
        });

        et_search_group_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter key events are consumed without starting a search; searches run only on
                // text changes.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    return true;
                }

                return false;
            }
        });

        // 限制edittext输入长度
        et_search_group_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});




    }

    @Override
    protected void processDatas() {

        // afterTextChanged and the callbacks notify mAdapter, so this must run before any text
        // change.
        mAdapter = new ProfileSummaryAdapter(this, mData);
        lv_groups.setAdapter(mAdapter);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // The untrimmed text is sent, so a query made only of spaces also reaches the presenter.
        if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
            presenter.searchGroupByName(s.toString());
            img_search_clear.setVisibility(View.VISIBLE);
        }else {
            // Empty text hides both the results and the no-result message instead of listing every
            // group.
            img_search_clear.setVisibility(View.GONE);
            mData.clear();
            tv_search_no_result.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_friend_cancal) {
            this.finish();
        } else if (v.getId() == R.id.iv_search_friend_clear) {

            // The no-result message is hidden as well, so an emptied box shows nothing.
            ClearEditTextUtil.clearAccountInfo(img_search_clear, et_search_group_key);
            tv_search_no_result.setVisibility(View.GONE);
            mData.clear();
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> groupInfoList) {

        // Each callback replaces the previous results, so groups from an earlier search do not
        // linger.
        mData.clear();

        for (TIMGroupDetailInfo itemBean:groupInfoList
                ) {
            mData.add(new GroupProfile(itemBean));
        }

        // An empty result shows the no-result text in place of the list; a non-empty one brings
        // back a list that an earlier empty result hid.
        if (mData != null && mData.size() > 0) {
            lv_groups.setVisibility(View.VISIBLE);
            tv_search_no_result.setVisibility(View.GONE);
        } else {
            lv_groups.setVisibility(View.GONE);
            tv_search_no_result.setVisibility(View.VISIBLE);
        }

        mAdapter.notifyDataSetChanged();

    }



    @Override
    public void showNoSuccResult() {
        // Hides the list but leaves mData as it is until the next showGroupInfo or clear.
        lv_groups.setVisibility(View.GONE);
        tv_search_no_result.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mData.clear();
    }
}
