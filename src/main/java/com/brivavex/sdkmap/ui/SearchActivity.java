/*
 * Search screen where the user picks a preset label, a past search or typed text; each choice is
 * moved to the front of the history and sent to MapMainActivity as the title. The history is held
 * in historyLabels and stored in shared preferences as one comma-joined string. onResume reloads
 * and rebuilds the list each time, while recordHistory, onItemAction and the footer's clear button
 * change it and store the result. The history area is hidden whenever the list is empty.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.util.KeyboardUtils;
import com.brivavex.sdkmap.util.MarkerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索界面
 */
public class SearchActivity extends Activity implements TextView.OnEditorActionListener, HistoryItemListener {

    private EditText keywordEdit;
    private GridView gridView;
    private LabelGridAdapter labelAdapter;///////////////////////////////////////////////////Grid標籤
    private List<String> labelList;///////////////////Grid标签字符串数组
    private String[] presetLabels = {"挂号/缴费", "取药", "洗手间", "门诊办", "ATM", "自助机", "综合服务台", "预约中心"};
    private LinearLayout historyLayout;
    private ListView historyListView;
    private HistoryAdapter historyAdapter;
    private List<String> historyLabels;
    private SharedPreferences prefs;
    private View footerView;
    private TextView clearButton;
    /**
     * These keys, together with value 1, tell MapMainActivity the request came from search.
     * BrivaVexMapSdkAdapi sends the same keys with 0.
     */
    private final String fromTypeKey = "fromtype";//////////////////////////////////////////////////////////TYPEKEY
    private final String titleKey = "title";/////////////////////////////////////////////////////////////////TITLEKEY
    private final int fromTypeSearch = 1;
    /**
     * Copies the preset labels into a list for the grid; a tap records that label and opens the
     * map, the same as a typed search.
     */
    private void initLabelGrid() {
        labelList = new ArrayList<>();
        for (int i = 0; i < presetLabels.length; i++) {
            labelList.add(presetLabels[i]);////////////////////////////////////////////////////////////标签字符串
        }
        labelAdapter = new LabelGridAdapter(this, labelList);////////////////////////////////////////标签适配器,初始化Grid数组
        gridView.setAdapter(labelAdapter);////////////////////////////////////////////////////////设置标签数组
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {///////////////////////////////标签点击监听事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtils.hideKeyboard(keywordEdit, SearchActivity.this);///////////隐藏键盘
                // The label is looked up by position in labelList, the same list the grid adapter
                // was built from.
                String key = labelList.get(position);
                recordHistory(key);//////////////////////////////////////////////////////////记录历史
                Intent intent = new Intent(SearchActivity.this, MapMainActivity.class);////跳转意图
                intent.putExtra(titleKey, key);
                intent.putExtra(fromTypeKey, fromTypeSearch);////////////////////////////传值意图
                startActivity(intent);
            }
        });
        KeyboardUtils.showKeyboard(keywordEdit, this);////////////////////////////显示键盘
    }

    /**
     * Keeps each key once, most recent first: recording B on [A, B, C] gives [B, A, C], and a new
     * key D then gives [D, B, A, C]. Either way the list is saved.
     */
    private void recordHistory(String key) {
        if (null == historyLabels) {
            historyLabels = new ArrayList<>();
        }
        boolean contains = historyLabels.contains(key);
        if (!contains) {
            historyLabels.add(0, key);////////////////////////////////将关键字key加在标签头部
            saveHistory();
        } else {
            historyLabels.remove(key);
            historyLabels.add(0, key);///////////////////////////////将关键字key加在标签头部
            saveHistory();
        }
    }

    /**
     * Writes every label followed by a comma, e.g. [B, A] becomes "B,A,", and onResume skips the
     * empty last piece. Nothing is written while prefs is still null, which holds until the first
     * onResume.
     */
    private void saveHistory() {
        int len = historyLabels.size();
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < len; i++) {
            sb.append(historyLabels.get(i)).append(",");
        }
        if (prefs != null) {
            prefs.edit().putString("HistoryLabels", sb.toString())
                    .apply();
        }
    }

    @Override
    public void onItemAction(View view, int position, int action) {
        switch (action) {
            case 0:
                if (position >= historyLabels.size()) {
                    return;
                }
                KeyboardUtils.hideKeyboard(keywordEdit, SearchActivity.this);//////////////隐藏键盘
                String key = historyLabels.get(position);
                recordHistory(key);///////////////////////////////////////////////////////记录当前关键字
                Intent intent = new Intent(SearchActivity.this, MapMainActivity.class);////跳转意图
                intent.putExtra(titleKey, key);
                intent.putExtra(fromTypeKey, fromTypeSearch);
                startActivity(intent);
                break;
            case 1:
                if (position >= historyLabels.size()) {
                    return;
                }
                historyLabels.remove(position);
                historyAdapter.notifyDataSetChanged();
                saveHistory();
                if (historyLabels.isEmpty()) {
                    historyLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void goBack(View view) {
        KeyboardUtils.hideKeyboard(keywordEdit, SearchActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivavex_activity_search);
        keywordEdit = (EditText) MarkerFactory.findView(this, R.id.brivavex_et_keyword);
        keywordEdit.setOnEditorActionListener(this);///////////////////////////////////////输入事件监听
        gridView = (GridView) MarkerFactory.findView(this, R.id.brivavex_gridview_array);
        historyListView = (ListView) MarkerFactory.findView(this, R.id.brivavex_histry_listview);
        historyLayout = (LinearLayout) MarkerFactory.findView(this, R.id.brivavex_histry_layout);
        initLabelGrid();/////////////////////////////////////////////////////////////////////封装标签数组
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a query, and empty text is ignored; returning false leaves
        // the default editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(keywordEdit, this);
            String key = keywordEdit.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                recordHistory(key);
                Intent intent = new Intent(SearchActivity.this, MapMainActivity.class);
                intent.putExtra(titleKey, key);
                intent.putExtra(fromTypeKey, fromTypeSearch);
                startActivity(intent);
            }
        }
        return false;
    }

    protected void onResume() {
        super.onResume();
        // The footer and its clear listener are built once and reused across resumes, because the
        // same view is attached to the list.
        if (footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.brivavex_listview_footer, null);
            clearButton = (TextView) MarkerFactory.findView(footerView, R.id.brivavex_clear_txt);
            clearButton.setOnClickListener(new ClickAction() {/////////////////////////////////////////添加布局,点击事件

                @Override
                protected void onViewClick(View v) {
                    // Clearing uses commit, so the area is hidden only after the empty string was
                    // stored.
                    historyLabels.clear();
                    historyAdapter.notifyDataSetChanged();
                    if (prefs != null) {
                        boolean success = prefs.edit().putString("HistoryLabels", "").commit();
                        if (success) {
                            historyLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        // historyLabels is replaced on every resume so that the list shown always reflects what is
        // stored.
        historyLabels = new ArrayList<String>();
        if (prefs == null) {
            // This is a different preferences file from the one BrivaVexMapSdkAdapi uses.
            prefs = getSharedPreferences("MapNaviglibrary", MODE_PRIVATE);
        }
        String jLabel = prefs.getString("HistoryLabels", "");
        // Square brackets are stripped before splitting. A string without a comma is a single
        // label; otherwise empty pieces are skipped, e.g. "B,A," gives [B, A].
        jLabel = jLabel.replace("[", "").replace("]", "");
        try {
            if (jLabel.indexOf(",") != -1) {
                String[] jLebals = jLabel.split(",");
                if (jLebals != null && jLebals.length > 0) {
                    int len = jLebals.length;
                    for (int i = 0; i < len; i++) {
                        if (!TextUtils.isEmpty(jLebals[i])) {
                            historyLabels.add(jLebals[i]);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(jLabel)) {
                    historyLabels.add(jLabel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if parsing threw, so the view matches whatever was loaded.
            if (historyLabels != null && !historyLabels.isEmpty()) {
                historyLayout.setVisibility(View.VISIBLE);
                // The footer is added only once because onResume can run many times against the
                // same list view.
                if (historyListView.getFooterViewsCount() == 0) {/////////////////////////////////////////历史数组底部
                    historyListView.addFooterView(footerView, null, false);
                }
                // A new adapter is built each time for the list created in this call, and this
                // activity is attached again as its item listener.
                historyAdapter = new HistoryAdapter(this, historyLabels);////////////////////////////////适配新历史数组
                historyListView.setAdapter(historyAdapter);
                historyAdapter.setListener(this);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
    }
}
