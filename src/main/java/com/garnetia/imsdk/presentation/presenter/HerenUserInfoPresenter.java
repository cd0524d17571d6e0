/*
 * Looks up one user by id through the friend-search HTTP service and passes the parsed matches to
 * the view. It requests page 1 with page size 1 and empty sysCode and userType, so the server is
 * asked for at most one match.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.http.FriendHttpService;
import com.garnetia.imsdk.presentation.http.lestener.JSONObjectListener;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HerenUserInfoPresenter {
    private HerenUserInfoView view;
    /**
     * Replaced with a fresh list on each successful lookup, so matches from earlier lookups are
     * not kept.
     */
    private List<BaseUser> users;

    public HerenUserInfoPresenter(HerenUserInfoView view) {
        this.view = view;
        users = new ArrayList<>();
    }

    public void getHerenUserInfo(final String herenId){
        HashMap<String,Object> params = new HashMap<>();
        params.put("searchCriteria", herenId);
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize", String.valueOf(1));
        params.put("sysCode", "");
        params.put("userType", "");
        FriendHttpService.getInstance().searchFriend(params, new JSONObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                // Only code "0" with a positive total reaches the view; a non-zero code, a total
                // of 0 or a network error leaves the view with no callback at all.
                if (response.getString("code").equals("0"))
                {
                    int total = response.getIntValue("total");
                    if(total > 0){
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The data array is serialized back to a JSON string and parsed by
                        // fastjson into BaseUser objects.
                        List<BaseUser> baseUserList = JSONObject.parseArray(jsonArray.toJSONString(),BaseUser.class);
                        users = new ArrayList<>();
                        users.addAll(baseUserList);
                        // herenId is echoed back so the view can match the result to the id it
                        // asked for.
                        view.getHerenUserInfoSuccess(herenId,users);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
