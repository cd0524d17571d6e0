/*
 * Shows the conversation list in a swipe-to-delete list inside a scroll view, with a
 * friend-request entry kept at the top and a group-request entry in the list. Three presenters
 * feed it through the view callbacks. The conversation presenter fills datas through initView and
 * updateMessage, and the friendship and group presenters answer with last-message callbacks that
 * add or update the two request entries. Each callback that changes rows ends in refresh, which
 * sorts, moves the friendship entry to index 0, drops duplicates and shows or hides the
 * check-message bar. The adapter and presenters are created in processDatas, so onResume and every
 * callback need it to have run first.
 */
package com.garnetia.imsdk.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseFragment;
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.model.CustomMessage;
import com.garnetia.imsdk.model.FriendshipConversation;
import com.garnetia.imsdk.model.GroupManageConversation;
import com.garnetia.imsdk.model.MessageFactory;
import com.garnetia.imsdk.model.NomalConversation;
import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.event.GroupEvent;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.presenter.ConversationPresenter;
import com.garnetia.imsdk.presentation.presenter.FriendshipManagerPresenter;
import com.garnetia.imsdk.presentation.presenter.GroupManagerPresenter;
import com.garnetia.imsdk.presentation.viewinterface.ConversationView;
import com.garnetia.imsdk.presentation.viewinterface.FriendshipMessageView;
import com.garnetia.imsdk.presentation.viewinterface.GroupManageMessageView;
import com.garnetia.imsdk.ui.NewTitlePopup;
import com.garnetia.imsdk.ui.SwipeMenu;
import com.garnetia.imsdk.ui.SwipeMenuCreator;
import com.garnetia.imsdk.ui.SwipeMenuItem;
import com.garnetia.imsdk.ui.SwipeMenuListView;
import com.garnetia.imsdk.util.PushUtil;
import com.garnetia.imsdk.view.activity.CheckMessageListActivity;
import com.garnetia.imsdk.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.view.adapter.ConversationAdapter;
import com.garnetia.imsdk.widget.SwipeListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 会话界面
 */
public class ConversationFragment extends BaseFragment implements View.OnClickListener, ConversationView,
FriendshipMessageView, GroupManageMessageView{

	/**
	 * Opens CheckMessageListActivity when tapped; refresh shows it only while no friendship entry
	 * is in the list.
	 */
	private LinearLayout checkMessageLinearLayout;

	private SwipeListView lv_conv;
	private ConversationPresenter presenter;
	private FriendshipManagerPresenter friendshipManagerPresenter;
	private GroupManagerPresenter groupManagerPresenter;
	private ConversationAdapter adapter;

	/**
	 * The same list object is handed to the adapter, so every change here must be followed by
	 * notifyDataSetChanged or refresh to reach the screen.
	 */
	private List<Conversation> datas = new LinkedList<>();
	/**
	 * Created on the first friendship or group callback and then only updated, so later callbacks
	 * change the same object instead of adding new rows.
	 */
	private FriendshipConversation friendshipConversation;
	private GroupManageConversation groupManageConversation;

	private List<String> groupList;
	private ScrollView sv_conv;
	/**
	 * Touch-down coordinates stored by the list's touch listener and reset to 0 on ACTION_UP.
	 */
	private int localWigth=0;
	private int localHeigth=0;
	private View view_check_line;
	private NewTitlePopup mBox;
	private long unreadMsgCount=0;//存储好友申请未读消息数
	private long groupUnreadCount=0;//存储群申请未读消息数
	
	@Override
	public int getLayoutView() {
		return R.layout.fragment_conversation;
	}
	
	@Override
	public void findId() {
		sv_conv = (ScrollView) findViewById(R.id.sv_conv);
		lv_conv = (SwipeListView) findViewById(R.id.lv_conv);
		view_check_line = findViewById(R.id.view_check_line);
		checkMessageLinearLayout = (LinearLayout) findViewById(R.id.ll_checkMessage);
	}
	
	@Override
	public void addOnListener() {
		findViewById(R.id.linearLayout_message).setOnClickListener(this);
		checkMessageLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CheckMessageListActivity.class);
				mContext.startActivity(intent);
			}
		});

	}
	
	@Override
	public void processDatas() {
		FriendshipEvent.getInstance().init();
		GroupEvent.getInstance().init();

		lv_conv.setFocusable(false);
		sv_conv.smoothScrollBy(0, 20);
		setListviewOnTouch();
		// The adapter gets the fragment and the live datas list, not a copy.
		adapter = new ConversationAdapter(this, datas);
		lv_conv.setAdapter(adapter);
		lv_conv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening the group-request entry asks for its last message again, so
				// onGetGroupManageLastMessage can update the entry's counts afterwards.
				datas.get(position).navToDetail(mContext);
				if(datas.get(position) instanceof GroupManageConversation){
					groupManagerPresenter.getGroupManageLastMessage();
				}
			}
		});

		friendshipManagerPresenter = new FriendshipManagerPresenter(this);
		groupManagerPresenter = new GroupManagerPresenter(this);
		// getConversation answers through initView, which in turn asks both request presenters for
		// their last messages.
		presenter = new ConversationPresenter(this);
		presenter.getConversation();

		registerForContextMenu(lv_conv);
		adapter.notifyDataSetChanged();
	}

    /**删除脏数据**/
	public void toDeleteBugMsg(int index){
		// The cast expects a NomalConversation at index; a request entry there would throw
		// ClassCastException. The row is removed only when the presenter reports that deletion
		// succeeded.
		NomalConversation conversation = (NomalConversation) datas.get(index);
		for(int i=0;i<datas.size();i++){
		}
		if (conversation != null && presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
			datas.remove(conversation);
			adapter.notifyDataSetChanged();

		}
	}

	/**左滑删除**/
	private void setListviewOnTouch() {
		// Each row gets a single red delete button 80dp wide, so the menu index passed to the
		// click listener can only be 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(mContext);
				delItem.setBackground(R.color.btn_red_hover);
				delItem.setWidth(dp2px(80));
				delItem.setTitle("删除");
				delItem.setTitleSize(16);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
			}
		};
		lv_conv.setMenuCreator(creator);
		lv_conv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				NomalConversation conversation;

				// Index 0 holds the verification entry after refresh, so it cannot be deleted, nor can
				// the group requests entry. Every other row is a NomalConversation.
				if (position == 0 && datas.get(position) instanceof FriendshipConversation) {
					Toast.makeText(mContext, "验证消息不能被删除", Toast.LENGTH_SHORT).show();
				} else if (datas.get(position) instanceof NomalConversation) {
					conversation = (NomalConversation) datas.get(position);

					switch (index) {
						case 0:
							// The row leaves the list only when the presenter deletes it; its
							// messages are marked read first, RefreshEvent tells other listeners,
							// and refresh re-sorts and redraws.
							if (conversation != null && presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
								conversation.readAllMessage();
								datas.remove(conversation);
								RefreshEvent.getInstance().onRefresh();
								refresh();
							}
							break;
					}
				}
				return false;
			}
		});
        // Decides per move event whether the outer ScrollView may take the gesture from the list.
        lv_conv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int currentWidth, currentHeigth;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					localWigth = (int) event.getX();
					localHeigth = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					localWigth = 0;
					localHeigth = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					currentWidth = (int) event.getX();
					currentHeigth = (int) event.getY();
					if (localWigth - currentWidth <= 10 && localWigth - currentWidth >= 10) {
						sv_conv.requestDisallowInterceptTouchEvent(false);
					} else {
						sv_conv.requestDisallowInterceptTouchEvent(true);
					}

					// This check runs last and always sets the flag, so it decides the result: a
					// vertical move of 80 px or more either way lets the ScrollView scroll,
					// anything smaller keeps the gesture in the list for swiping. Example: down at
					// y=300, move to y=210 gives 90, so the ScrollView takes over.
					if (localHeigth - currentHeigth >= 80 ||  localHeigth - currentHeigth <= -80) {// 滑动Y轴时
						sv_conv.requestDisallowInterceptTouchEvent(false);
					} else {
						sv_conv.requestDisallowInterceptTouchEvent(true);
					}

					break;
				}
				// Returning false lets the list handle the event as well.
				return false;
			}
		});
	}


	/**
	 * Uses the display density; with density 2.0, 80dp gives 160 px, and fractions are dropped by
	 * the int cast.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.linearLayout_message) {
			Intent intent=new Intent(mContext, SearchFriendActivity.class);
			intent.putExtra("conversationSearch","conversationSearch");
			startActivity(intent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		datas.clear();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-sorts the current rows, then asks for both request entries' last messages so their
		// counts are current on every return to this screen.
		refresh();
		friendshipManagerPresenter.getFriendshipLastMessage();
		groupManagerPresenter.getGroupManageLastMessage();
		PushUtil.getInstance().reset();
	}

    /**
     * 初次启动加载所有会话
     *
     * @param conversationList 会话链表
     */
	@Override
	public void initView(List<TIMConversation> conversationList) {
        /* 遍历会话进行展示 */
		datas.clear();
		// Only C2C and Group conversations become rows; every other type is skipped.
		for (TIMConversation item : conversationList) {
			switch (item.getType()) {
			
			case C2C:
			case Group:
				datas.add(new NomalConversation(item));
				break;
			default:
				break;
			}
		}
		/**获取消息，刷新界面**/
		friendshipManagerPresenter.getFriendshipLastMessage();
		groupManagerPresenter.getGroupManageLastMessage();
	}

    /**
     * 刷新单个会话，有新消息时
     *
     * @param message 最近的消息
     */
	@Override
	public void updateMessage(TIMMessage message) {
		// A null message only redraws; System messages refresh the group-request entry; custom
		// messages are ignored and change nothing.
		if (message == null) {
			adapter.notifyDataSetChanged();
		} else if(message.getConversation().getType() == TIMConversationType.System){
			groupManagerPresenter.getGroupManageLastMessage();
		} else {
			if (MessageFactory.getMessage(message) instanceof CustomMessage) return;
			// A fresh wrapper is matched against stored rows with equals; on a match the stored
			// object is reused and taken out, so the conversation appears once, and refresh then
			// decides its position by sorting.
			NomalConversation conversation = new NomalConversation(message.getConversation());
			Conversation storedConversation;
			for(Iterator<Conversation> iterator = datas.iterator();iterator.hasNext();){
				storedConversation = iterator.next();
				if(conversation.equals(storedConversation)){
					conversation = (NomalConversation) storedConversation;
					iterator.remove();
					break;
				}
			}
			conversation.setLastMessage(MessageFactory.getMessage(message));
			datas.add(conversation);
			refresh();
		}

	}

	/**收到好友或群管理通知消息**/
	@Override
	public void updateFriendshipMessage() {
		friendshipManagerPresenter.getFriendshipLastMessage();
	}


    /**
     * 删除会话
     *
     * @param identify 被删除的会话的identify
     */
	@Override
	public void removeConversation(String identify) {
        /* 遍历会话列表，移除删除项 */
		Conversation item;
		for (Iterator<Conversation> iterator = datas.iterator(); iterator.hasNext(); ) {
			item = iterator.next();
			// The scan stops at the first null row, and only the first row whose identify matches
			// is removed.
			if (item == null) {
				break;
			}
			if (item.getIdentify() != null && item.getIdentify().equals(identify)) {
                // 删除界面上相应的会话
				iterator.remove();
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void updateGroupInfo(TIMGroupCacheInfo info) {
		if(datas == null || datas.size() == 0 ) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		try {
			// A failing sort is logged and skipped so the pinning, dedupe and redraw below still
			// run.
			Collections.sort(datas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FriendshipConversation systemConversation = null;
		boolean existSystemMsg = false;
		if(datas.size()>0){
			// Removing inside the for-each is only safe because the loop breaks right after;
			// carrying on would throw ConcurrentModificationException.
			for (Conversation temp : datas) {
				if (temp instanceof FriendshipConversation) {
					existSystemMsg = true;
					systemConversation = (FriendshipConversation) temp;
					datas.remove(temp);
					break;
				}
			}
		}
		if(systemConversation != null){
			datas.add(0, systemConversation);
		}
		// Keeps the first occurrence of each row by equals and hashCode and preserves order; for
		// example [F, A, B, A] becomes [F, A, B].
		HashSet h = new HashSet();
		List<Conversation> list = new ArrayList<>();
		for (Conversation item : datas) {
			if (h.add(item)) {
				list.add(item);
			}
		}
		datas.clear();
		datas.addAll(list);
		// The check-message bar is visible whenever the list has no friendship entry, including
		// when it is empty.
		if(datas == null || datas.size() == 0 || !existSystemMsg) {
			checkMessageLinearLayout.setVisibility(View.VISIBLE);
			view_check_line.setVisibility(View.VISIBLE);
		}else{
			checkMessageLinearLayout.setVisibility(View.GONE);
			view_check_line.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		
	}

	public List<Conversation> getAllConversation(){
		// Returns the live list backing the adapter, so changes made by a caller affect what is
		// shown.
		return datas;
	}

	//加好友
	@Override
	public void onGetFriendshipLastMessage(TIMFriendFutureItem timFriendFutureItem, long unreadMsgCount) {
		// The first call creates the entry and appends it; later calls only change its last
		// message.
		if(friendshipConversation == null){
			friendshipConversation = new FriendshipConversation(timFriendFutureItem);
			datas.add(friendshipConversation);
		}else{
			friendshipConversation.setLastMessage(timFriendFutureItem);
		}

		// The entry shows this count plus the last group count. For example, a friendship count of
		// 3 plus a group count of 2 gives 5, however often either callback comes.
		this.unreadMsgCount = unreadMsgCount;
		friendshipConversation.setUnreadCount(this.unreadMsgCount + groupUnreadCount);
		refresh();
	}

	@Override
	public void onGetFriendshipMessage(List<TIMFriendFutureItem> timFriendFutureItems) {
		/**获取未读邀请**/
		friendshipManagerPresenter.getFriendshipLastMessage();
	}

	//群管理
	@Override
	public void onGetGroupManageLastMessage(TIMGroupPendencyItem message,  long unreadCount) {

		if(groupManageConversation == null){
			groupManageConversation = new GroupManageConversation(message);
			datas.add(groupManageConversation);
		}else{
			groupManageConversation.setLastMessage(message);
		}

		// The group count is stored even when zero, so the next friendship callback sums with the
		// latest value.
		groupUnreadCount = unreadCount;
		// Only pending group requests are copied onto the friendship entry; with a count of 0 the
		// friendship entry keeps its previous text and count.
		if(unreadCount > 0){
			String requestMsg = message.getRequestMsg();
			if(friendshipConversation == null){
				friendshipConversation = new FriendshipConversation(requestMsg);
				datas.add(friendshipConversation);
			}else{
				friendshipConversation.setGroupLastMessage(requestMsg);
			}
			friendshipConversation.setUnreadCount(this.unreadMsgCount + groupUnreadCount);
		}

		// The group-request entry shows only the group count, while the friendship entry shows the
		// combined count.
		groupManageConversation.setUnreadCount( unreadCount);
		refresh();
	}

	@Override
	public void onGetGroupManageMessage(List<TIMGroupPendencyItem> messages) {
	}

	/**
	 * Sums getUnreadNum over all rows; an exception is logged and the sum reached so far is
	 * returned.
	 */
	private long getTotalUnreadNum() {
		long ret = 0;
		try {
			for (Conversation item : datas) {
				ret += item.getUnreadNum();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
