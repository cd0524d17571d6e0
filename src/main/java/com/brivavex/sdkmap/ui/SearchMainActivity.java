/*
 * Home screen of the search flow: a grid of category icons, an expandable list of label groups and
 * an all-map button, each opening MapMainActivity with a title and a fromtype extra. onCreate sets
 * the layout, then initViews looks up the views and initAdapters loads the menu data and wires
 * adapters and click handlers. The views must exist before the adapters are attached.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.brivavex.sdkmap.widget.ScrollGridView;
import com.brivavex.sdkmap.widget.SimpleListView;

import java.util.List;

/**
 * 主界面
 */
public class SearchMainActivity extends Activity {
    private ImageView allMapButton;
    private SimpleListView infoList;
    private ScrollGridView iconGrid;

    private LabelAdapter listAdapter;
    private ItemGridAdapter iconAdapter;

    private List<ListItem> iconItems;
    private List<ListItem> listItems;

    /**
     * These are extra keys put on the MapMainActivity intent: fromtype 1 marks a chosen category
     * or label, and -1 marks the whole-map view with an empty title.
     */
    private final String fromTypeKey = "fromtype";
    private final String titleKey = "title";
    private final int fromTypeItem = 1;
    private final int fromTypeAll = -1;

    /**
     * 点击返回键方法
     */
    public void goBack(View view) {
        this.finish();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        iconGrid = (ScrollGridView) findViewById(R.id.brivavex_gridview_icons);
        infoList = (SimpleListView) findViewById(R.id.brivavex_infolistview);
        allMapButton = (ImageView) findViewById(R.id.brivavex_all_map);
    }

    /**
     * 初始化适配器
     */
    private void initAdapters() {
        // loadItems runs before the two getters, which return the icon grid items and the
        // expandable list items.
        HomeMenuManager.getInstance().loadItems(this);
        iconItems = HomeMenuManager.getInstance().getMenuItems(this);
        listItems = HomeMenuManager.getInstance().getExtraItems(this);
        //点击地图
        allMapButton.setOnClickListener(new ClickAction() {
            @Override
            protected void onSingleClick(View view) {
                Intent intent = new Intent(SearchMainActivity.this, MapMainActivity.class);
                intent.putExtra(titleKey, "");
                intent.putExtra(fromTypeKey, fromTypeAll);
                startActivity(intent);
            }
        });
        iconAdapter = new ItemGridAdapter(iconItems, this);
        iconGrid.setAdapter(iconAdapter);
        //类型导航点击事件,所有分类列表
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SearchMainActivity.this, MapMainActivity.class);
                // Grid position i picks the item whose name becomes the title.
                intent.putExtra(titleKey, iconAdapter.getListItem(i).name);
                intent.putExtra(fromTypeKey, fromTypeItem);
                startActivity(intent);
            }
        });

        listAdapter = new LabelAdapter(listItems, this);
        listAdapter.setListener(new LabelAdapter.OnLabelClickListener() {
            // title is the tapped sub-label's text, so the map opens for that sub-label; subTitle
            // is not used.
            @Override
            public void onLabelClick(View view, String title, String subTitle) {
                Intent intent = new Intent(SearchMainActivity.this, MapMainActivity.class);
                intent.putExtra(titleKey, title);
                intent.putExtra(fromTypeKey, fromTypeItem);
                startActivity(intent);
            }
        });
        infoList.setAdapter(listAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brivavex_activity_search_main);
        initViews();
        initAdapters();
    }

    /**
     * Opens the free-text search screen; it takes a View so it can serve as a click handler.
     */
    public void toSearch(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

}
