/*
 * Searches either the user's friends or their conversations by the text typed into one box. The
 * "conversationSearch" intent extra picks the mode once per launch: a non-empty value selects
 * conversations, otherwise friends. processDatas builds the full list for that mode, sets each
 * item's pinyin spellings and sorts it once. afterTextChanged then refills the shown list with the
 * items whose doFilter accepts the trimmed key and refreshes the matching adapter. Only the chosen
 * mode's adapter is created, so every refresh is guarded by the same conversationSearch test, and
 * a row click opens a chat or hands the friend to its own onClick.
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
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.NomalConversation;
import com.garnetia.imsdk.model.sort.BaseComparator;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.presentation.presenter.ConversationPresenter;
import com.garnetia.imsdk.presentation.viewinterface.ConversationView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.ClearEditTextUtil;
import com.garnetia.imsdk.util.PingYinUtil;
import com.garnetia.imsdk.view.adapter.SearchConversationAdapter;
import com.garnetia.imsdk.view.adapter.SearchFriendAdapter;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 实现搜索传入EditText的信息来显示用户拥有的好友或者与其聊天的会话
 */
public class SearchFriendActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ConversationView {

    private TextView tv_search_friend_cancal;
    private EditText et_search_friend_key;
    private ImageView iv_search_friend_clear;
    private ListView lv_search_friend;

    // 关键字集合
    private List<BaseSortModel<FriendProfile>> mAllModelFriends = null;
    // 显示的数据
    private List<BaseSortModel<FriendProfile>> mData = null;
    /**
     * Created only in friend mode and stays null when conversationSearch is non-empty, so it must
     * never be notified in conversation mode.
     */
    private SearchFriendAdapter mAdapter;

    // 会话集合
    private List<Conversation> datas = new LinkedList<>();
    /**
     * Created only in conversation mode; initView is the ConversationView callback that refills
     * datas from a conversation list.
     */
    private ConversationPresenter conversationPresenter;
    private SearchConversationAdapter conversationAdapter = null;
    private List<String> groupList;
    // 会话关键字集合
    private List<BaseSortModel<Conversation>> mAllConversation = null;
    // 显示的会话List
    private List<BaseSortModel<Conversation>> mDataConversation = null;
    // 判断是否是搜索会话
    private String conversationSearch = null;
    // 过滤之后的关键字
    private String filter = "";

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_search_friend);
        setTitleBarIsShow(false);
        // 设置主背景色
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        // These lookups need the layout that loadActivityLayout sets, so that method must run
        // before this one.
        tv_search_friend_cancal = (TextView) findViewById(R.id.tv_search_friend_cancal);
        et_search_friend_key = (EditText) findViewById(R.id.et_search_friend_key);
        iv_search_friend_clear = (ImageView) findViewById(R.id.iv_search_friend_clear);
        lv_search_friend = (ListView) findViewById(R.id.lv_search_friend);
    }

    @Override
    protected void addOnListener() {
        iv_search_friend_clear.setOnClickListener(this);
        tv_search_friend_cancal.setOnClickListener(this);
        et_search_friend_key.addTextChangedListener(this);
        lv_search_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same mode test as processDatas, so position indexes mDataConversation in
                // conversation mode and mData in friend mode, each being the list its adapter was
                // built with.
                if (!TextUtils.isEmpty(conversationSearch)){


                    // C2C conversations open ChatActivity as a one-to-one chat and any other type
                    // opens it as a group chat; initView only ever adds C2C and Group
                    // conversations, so the else branch means Group. Both pass the conversation's
                    // identify and use its name as the chat title.
                    if (mDataConversation.get(position).getBean().getConversationType() == TIMConversationType.C2C) {//point to point

                        Intent intent = new Intent(SearchFriendActivity.this, ChatActivity.class);
                        intent.putExtra("identify", mDataConversation.get(position).getBean().getIdentify());
                        intent.putExtra("type", TIMConversationType.C2C);
                        intent.putExtra("remark", mDataConversation.get(position).getBean().getName());//单聊界面标题的名字
                        startActivity(intent);
                    } else {//group
                        Intent intent = new Intent(SearchFriendActivity.this, ChatActivity.class);
                        intent.putExtra("identify", mDataConversation.get(position).getBean().getIdentify());
                        intent.putExtra("type", TIMConversationType.Group);
                        intent.putExtra("remark", mDataConversation.get(position).getBean().getName());//群聊界面标题的名字
                        startActivity(intent);

                    }

                }else {
                    // In friend mode the friend profile handles its own click, with this activity
                    // as context.
                    mData.get(position).getBean().onClick(SearchFriendActivity.this);
                }
            }
        });

        et_search_friend_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter key events are reported as handled and nothing else happens, so Enter runs
                // no search and gets no default handling; any other action returns false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    return true;
                }

                return false;
            }
        });

        // 限制edittext输入长度
        et_search_friend_key.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

    }

    @Override
    protected void processDatas() {
        Intent intent = getIntent();
        // Read once here; whether it is empty fixes the mode for the life of the activity.
        conversationSearch = intent.getStringExtra("conversationSearch");


        // All four lists are created here whatever the mode, so the clear branches and onDestroy
        // can clear them without null checks.
        mData = new ArrayList<>();
        mAllModelFriends = new ArrayList<>();

        mAllConversation = new ArrayList<>();
        mDataConversation = new ArrayList<>();


        if (!TextUtils.isEmpty(conversationSearch)) {

            mAllConversation.clear();
            conversationPresenter = new ConversationPresenter(this);


            conversationAdapter = new SearchConversationAdapter(this, mDataConversation);
            lv_search_friend.setAdapter(conversationAdapter);

            // datas is filled by initView, and this block reads datas right after getConversation
            // returns; mAllConversation, which every search reads, is built from datas only here.
            conversationPresenter.getConversation();


            if (datas != null && datas.size() > 0) {

                for (int i = 0; i < datas.size(); i++) {
                    BaseSortModel<Conversation> sortModel = new BaseSortModel<>();
                    sortModel.setBean(datas.get(i));
                    setSortConversation(sortModel);
                    mAllConversation.add(sortModel);
                }

                // 按 ABCD 进行排序
                Collections.sort(mAllConversation, new BaseComparator());

            }

        } else {

            mAllModelFriends.clear();
            mAdapter = new SearchFriendAdapter(this, mData);
            lv_search_friend.setAdapter(mAdapter);

            // 获取所有好友信息
            List<FriendProfile> allFriends = FriendDataStructure.getInstance().getAllFriends();

            // Friends come from the FriendDataStructure singleton; a null or empty result leaves
            // mAllModelFriends empty, so every search then shows no rows.
            if (allFriends!=null&&allFriends.size()>0){


                for (int i = 0; i < allFriends.size(); i++) {
                    BaseSortModel<FriendProfile> sortModel = new BaseSortModel<FriendProfile>();
                    sortModel.setBean(allFriends.get(i));
                    setSortCondition(sortModel);
                    mAllModelFriends.add(sortModel);

                }

                // 按 ABCD 进行排序
                Collections.sort(mAllModelFriends,new BaseComparator());

            }


        }

    }

    // 设置每个bean的搜索条件
    private void setSortConversation(BaseSortModel<Conversation> sortModel) {
        // A null bean leaves the model's spellings unset.
        Conversation condition = sortModel.getBean();
        if (condition != null) {

            String showName = condition.getShowName();
            String firstSpell = PingYinUtil.getPingYin(showName);
            // The first letter is the first character of the whole spelling, e.g. a whole spelling
            // "wangwu" gives "w". If getPingYin returns null or an empty string, all three
            // spellings become "#".
            if (!TextUtils.isEmpty(firstSpell)) {
                String firstLetter = Character.toString(firstSpell.charAt(0));
                sortModel.setWholeSpell(firstSpell);// 全拼
                sortModel.setFirstLetter(firstLetter);// 首字母
                sortModel.setSimpleSpell(PingYinUtil
                        .converterToFirstSpell(showName));// 简拼
            } else {
                sortModel.setWholeSpell("#");// 全拼
                sortModel.setFirstLetter("#");// 首字母
                sortModel.setSimpleSpell("#");// 简拼
            }
        }
    }

    /**
     * Same spelling setup as setSortConversation, applied to a friend profile.
     */
    private void setSortCondition(BaseSortModel<FriendProfile> sortModel) {
        FriendProfile condition = sortModel.getBean();
        if (condition != null) {

            String showName = condition.getShowName();
            String firstSpell = PingYinUtil.getPingYin(showName);
            if (!TextUtils.isEmpty(firstSpell)) {
                String firstLetter = Character.toString(firstSpell.charAt(0));
                sortModel.setWholeSpell(firstSpell);// 全拼
                sortModel.setFirstLetter(firstLetter);// 首字母
                sortModel.setSimpleSpell(PingYinUtil
                        .converterToFirstSpell(showName));// 简拼
            } else {
                sortModel.setWholeSpell("#");// 全拼
                sortModel.setFirstLetter("#");// 首字母
                sortModel.setSimpleSpell("#");// 简拼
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

        // The key is trimmed, but the test below checks the untrimmed text, so an input of only
        // spaces, e.g. "  ", still runs the filter with an empty key.
        filter = s.toString().trim();

        if (s!=null&&s.length()>0){

            if (TextUtils.isEmpty(conversationSearch)) {

                // The shown list is cleared and refilled in place, never replaced, because it is
                // the list the adapter was built with. Scanning mAllModelFriends in order keeps
                // the matches in the sorted order.
                mData.clear();
                // 遍历所有的条件
                if (mAllModelFriends!=null&&mAllModelFriends.size()>0){

                    for (int i = 0; i < mAllModelFriends.size(); i++) {
                        BaseSortModel<FriendProfile> m = mAllModelFriends.get(i);
                        // Each bean decides through its own doFilter whether its sort model
                        // matches the key.
                        if (m.getBean().doFilter(m, filter)) {
                            mData.add(m);
                        }
                    }

                }
                mAdapter.notifyDataSetChanged();

            }else {

                // Same in-place refill for conversations, keeping mAllConversation's sorted order.
                mDataConversation.clear();
                if (mAllConversation!=null&&mAllConversation.size()>0){

                    for (int i = 0; i < mAllConversation.size(); i++) {
                        BaseSortModel<Conversation> m = mAllConversation.get(i);

                        if (m.getBean().doFilter(m,filter)) {
                            mDataConversation.add(m);
                        }
                    }

                }
                conversationAdapter.notifyDataSetChanged();

            }



            // The clear icon shows whenever the box holds any text at all.
            iv_search_friend_clear.setVisibility(View.VISIBLE);
        }else {

            // Empty text shows no rows rather than the full list. Both lists are cleared, but only
            // the active mode's adapter is notified, because the other one is null.
            mDataConversation.clear();
            mData.clear();

            iv_search_friend_clear.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(conversationSearch)) {
                conversationAdapter.notifyDataSetChanged();
            }else {
                mAdapter.notifyDataSetChanged();
            }


        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search_friend_cancal) {
            this.finish();
        } else if (v.getId() == R.id.iv_search_friend_clear) {

            // Both result lists are emptied and only the active mode's adapter is refreshed,
            // leaving no rows.
            ClearEditTextUtil.clearAccountInfo(iv_search_friend_clear, et_search_friend_key);

            mDataConversation.clear();
            mData.clear();

            if (!TextUtils.isEmpty(conversationSearch)) {
                conversationAdapter.notifyDataSetChanged();
            }else {
                mAdapter.notifyDataSetChanged();
            }

        }

    }


    @Override
    public void initView(List<TIMConversation> conversationList) {

        // Rebuilds datas from the reported list, wrapping only C2C and Group conversations in
        // NomalConversation; any other type matches no case and is skipped.
        datas.clear();
        groupList = new ArrayList<>();

        for (TIMConversation item:conversationList
                ) {
            TIMConversationType type = item.getType();
            switch (type) {
                case C2C:
                case Group:
                    datas.add(new NomalConversation(item));
                    groupList.add(item.getPeer());
                    break;
            }

        }
        // Only datas changes here; the adapter shows mDataConversation, which is refilled from
        // mAllConversation on the next text change.
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * This and the following ConversationView callbacks do nothing in this activity.
     */
    @Override
    public void updateMessage(TIMMessage message) {

    }

    @Override
    public void updateFriendshipMessage() {

    }

    @Override
    public void removeConversation(String identify) {

    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are created in processDatas, so these clears rely on it having run.
        mData.clear();
        mAllModelFriends.clear();
        mDataConversation.clear();
        mAllConversation.clear();
    }
}
