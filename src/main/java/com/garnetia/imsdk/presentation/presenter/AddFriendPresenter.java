/*
 * Searches the user server for users by criteria, one page of PAGE_SIZE at a time, and passes the
 * result to the AddFriendView. A non-zero code, an empty first page, a first page, and a later
 * page each call a different view method. After any successful page, the footer is removed once
 * the pages loaded so far reach the reported total.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.presentation.viewinterface.AddFriendView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/** Searches the user server's users, a page at a time, for AddFriendView. */
public class AddFriendPresenter {
    public static final int PAGE_SIZE = 20;
    private final AddFriendView view;

    public AddFriendPresenter(AddFriendView view) {
        this.view = view;
    }

    /** Page pageIndex (from 1) of the users matching criteria; the footer goes with the last page. */
    public void searchUser(String criteria, final int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchCriteria", criteria);
        // Page numbers start at 1, and the first page is the one that decides between an empty
        // list and a fresh list.
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("sysCode", "");
        params.put("userType", "");
        FriendHttpService.getInstance().searchFriend(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Any code other than "0", including a missing code, is treated as failure, and
                // the data is not read.
                if (!"0".equals(response.getString("code"))) {
                    view.resultGetResultCodeFail();
                    return;
                }
                List<BaseUser> users = JSONObject.parseArray(response.getJSONArray("data").toJSONString(), BaseUser.class);
                // An empty later page is still passed to the PageIndexN method. Only an empty
                // first page is reported as no data.
                if (pageIndex == 1 && users.isEmpty()) {
                    view.listViewNotData();
                } else if (pageIndex == 1) {
                    view.resultGetResultCodeSuccPageIndex1(users);
                } else {
                    view.resultGetResultCodeSuccPageIndexN(users);
                }
                // For example, with total 55, page 2 gives 40 and the footer stays, while page 3
                // gives 60, which is at least 55, and the footer is removed. A missing total reads
                // as 0, so the footer is removed after the first page.
                if (pageIndex * PAGE_SIZE >= response.getIntValue("total")) view.removeFooterView();
            }

            @Override
            public void onError(Call call, Exception e) {
                // Network and parse failures reported through onError go to a separate view method
                // from a server failure code.
                view.searchUserError();
            }
        });
    }
}
