/*
 * Singleton that runs a destination search: search records the context and keyword, loads local
 * marks, shows a blocking progress dialog and sends a GET to the URL in the brivavex_search_url
 * string resource. Every response or failure ends in handleResult, which closes the dialog and
 * gives the callback either models parsed from a JSON object response or local matches for the
 * keyword. Context, keyword, dialog and callback are shared by all searches, so a newer search
 * replaces the state that an older request will read.
 */
package com.brivavex.sdkmap.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.MyModel;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索数据加载器
 *
 */
public class SearchLoader {
    private static SearchLoader instance = null;

    public static synchronized SearchLoader getInstance() {
        if (instance == null) {
            instance = new SearchLoader();
        }
        return instance;
    }

    private SearchLoader() {
    }

    private Context context;
    private String keyword;
    private ProgressDialog progressDialog;
    private SearchCallback callback;

    /**
     * 搜索关键字
     */
    public void search(Context context, String key) {
        this.context = context;
        this.keyword = key;
        SearchDataManager.getInstance().loadMarks(this.context);
        // The dialog is indeterminate and cannot be cancelled. It closes in handleResult, or here
        // when a new search replaces it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(this.context, "搜索目的地", "Please wait...", true, false);
        String url = this.context.getString(R.string.brivavex_search_url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The request carries no parameters; the keyword is applied when the results are parsed,
        // not sent to the server.
        RequestParams params = new RequestParams();
        httpClient.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleResult(response);
            }

            // Only a JSON object body is parsed; string and array bodies count as no result and
            // fall back to the local lookup.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handleResult(null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                handleResult(null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Each failure handler first delivers the local results and then lets the base
                // handler run.
                handleResult(null);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handleResult(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handleResult(null);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    /**
     * With no callback set, only the dialog is closed. For a JSON object response, a null or empty
     * parse falls back to findModelsByKey, so local matches stand in when the response yields
     * nothing.
     */
    public void handleResult(JSONObject json) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (getCallback() != null) {
            List<MyModel> models = null;
            if (json != null) {
                models = SearchDataManager.getInstance().parseModels(json, keyword);
                if (models == null || models.isEmpty()) {
                    models = SearchDataManager.getInstance().findModelsByKey(context, keyword);
                }
                getCallback().onResult(models);
            } else {
                models = SearchDataManager.getInstance().findModelsByKey(context, keyword);
                getCallback().onResult(models);
            }
        }
    }

    public SearchCallback getCallback() {
        return callback;
    }

    /**
     * 搜索结果回调接口
     */
    public interface SearchCallback {
        public void onResult(List<MyModel> markList);
    }
}
