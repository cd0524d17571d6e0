/*
 * Builds the home screen's menu and extra item lists from a bundled JSON asset, and maps names and
 * keywords to drawable resources. A process-wide singleton holds both lists and the cached asset
 * text, so the asset is read and parsed once. The first menuIcons.length JSON entries become menu
 * items, with icons taken by position. Any later entries become extra items, each with a fixed
 * icon per slot and a list of strings. getMenuItems and getExtraItems load on demand, so callers
 * need no set-up call.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.brivavex.sdkmap.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuManager {
    private static HomeMenuManager instance = null;
    //menu菜单item
    private List<ListItem> menuItems;
    //extra扩展item
    private List<ListItem> extraItems;
    /**
     * Icons for menu items, matched by index to the first JSON entries; its length (eight) also
     * decides how many entries count as menu items.
     */
    private int[] menuIcons = new int[]{
            R.drawable.icon_registered, R.drawable.icon_report,
            R.drawable.icon_reservationcenter, R.drawable.icon_comprehensivereception,
            R.drawable.icon_medical, R.drawable.icon_takethemedicine,
            R.drawable.icon_bathroom, R.drawable.icon_outpatientserviceoffice};
    //按名称查找的资源图片
    private int[] iconResIds = new int[]{
            R.drawable.comprehensive_reception,
            R.drawable.reservation_centre,
            R.drawable.one_north_door,
            R.drawable.two_north_door,
            R.drawable.three_north_door,
            R.drawable.four_north_door,
            R.drawable.examination_process
    };
    //iconResIds对应的字符集合
    private String[] iconNames = new String[]{
            "comprehensive_reception",
            "reservation_centre",
            "one_north_door",
            "two_north_door",
            "three_north_door",
            "four_north_door",
            "examination_process"
    };
    /**
     * Cached asset text; an empty or null value means it has not been read, so loadJsonText reads
     * the asset again.
     */
    private String cachedJson = "";
    private HomeMenuManager(){

    }
    /**
     * Synchronized so concurrent first calls share one instance; the other methods are not
     * synchronized.
     */
    public static synchronized HomeMenuManager getInstance(){
        if (instance == null){
            instance = new HomeMenuManager();
        }
        return instance;
    }
    /**
     * Linear search over iconNames, whose index i pairs with iconResIds[i]; e.g.
     * "reservation_centre" gives the second drawable. Returns 0 when nothing matches, null
     * included.
     */
    public int getIconResByName(String name){
        int resId = 0;
        int length = iconNames.length;
        for (int i = 0; i < length; i++) {
            if (iconNames[i].equals(name)){
                resId = iconResIds[i];
                break;
            }
        }
        return resId;
    }

    /**
     * 读取并加载item
     */
    public void loadItems(Context context){
        // Once both lists exist, even if empty, a load has already run, so later calls return here
        // without parsing again.
        if ((menuItems != null) && (extraItems != null)){
            return;
        }
        menuItems = new ArrayList<>();
        extraItems = new ArrayList<>();
        try {
            // Malformed asset text throws a JSONException, which is caught below and leaves both
            // lists empty.
            JSONArray data = new JSONArray(loadJsonText(context));
            if (data != null) {
                int size = data.length();
                int menuSize = menuIcons.length;
                // Expects at least menuSize entries; if there are fewer, getJSONObject throws, the
                // catch ends loading, only the earlier menu items remain and the extra items stay
                // empty.
                for (int i = 0; i < menuSize; i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    ListItem item = new ListItem();
                    item.name = jsonObject.optString("name");
                    item.img = menuIcons[i];
                    menuItems.add(item);
                }
                // Entries after the menu block are extras; with eight menu icons, JSON index 8 is
                // extra slot 0.
                for (int i = menuSize; i < size; i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    ListItem item = new ListItem();
                    item.name = jsonObject.optString("name");
                    // Slots 0 to 5 get fixed icons; a seventh or later extra keeps the img value
                    // of a new ListItem.
                    switch (i - menuSize) {
                        case 0:
                            item.img = R.drawable.icon_gotodoor;
                            break;
                        case 1:
                            item.img = R.drawable.icon_emergencydepartment;
                            break;
                        case 2:
                            item.img = R.drawable.icon_diagnosisandtreatmentarea;
                            break;
                        case 3:
                            item.img = R.drawable.icon_vipexperts;
                            break;
                        case 4:
                            item.img = R.drawable.icon_lecturehall;
                            break;
                        case 5:
                            item.img = R.drawable.icon_publicfacilities;
                            break;
                    }
                    item.arrays = new ArrayList<>();
                    // The entry's "arrays" strings are copied in order into item.arrays.
                    JSONArray arrays = jsonObject.optJSONArray("arrays");
                    int arraySize = arrays.length();
                    for (int j = 0; j < arraySize; j++) {
                        item.arrays.add(arrays.getString(j));
                    }
                    extraItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks terms in a fixed order and returns the icon of the first term found as a substring,
     * so a keyword holding several terms gets the earliest one's icon; -1 means no term matched.
     * keyword must be non-null.
     */
    public int getKeywordIcon(String keyword){
        int resId = -1;
        if (keyword.contains("儿科")){
            resId = R.drawable.ic_erke;
        }else if (keyword.contains("耳鼻")){
            resId = R.drawable.ic_erbihou;
        }else if (keyword.contains("妇产")){
            resId = R.drawable.ic_fuchan;
        }else if (keyword.contains("肛肠")){
            resId = R.drawable.ic_gangchan;
        }else if (keyword.contains("口腔")){
            resId = R.drawable.ic_kouqiang;
        }else if (keyword.contains("内科")){
            resId = R.drawable.ic_neike;
        }else if (keyword.contains("皮肤")){
            resId = R.drawable.ic_pifu;
        }else if (keyword.contains("生殖内分泌")){
            resId = R.drawable.ic_shengznfm;
        }else if (keyword.contains("体检中心")){
            resId = R.drawable.ic_tijianzx;
        }else if (keyword.contains("4楼北面") || keyword.contains("四楼北面") || keyword.contains("眼科")){
            resId = R.drawable.ic_yanke;
        }else if (keyword.contains("针灸推拿")){
            resId = R.drawable.ic_zhenjiutn;
        }else if (keyword.contains("整形美容")){
            resId = R.drawable.ic_zhenxingmer;
        }
        return resId;
    }

    /**
     * 获取menu item
     */
    public List<ListItem> getMenuItems(Context context){
        // Loads when the list is missing or empty, though loadItems itself returns early once both
        // lists exist.
        if ((menuItems == null) || menuItems.isEmpty()){
            loadItems(context);
        }
        return menuItems;
    }

    /**
     * 获取扩展item
     */
    public List<ListItem> getExtraItems(Context context){
        if ((extraItems == null) || extraItems.isEmpty()){
            loadItems(context);
        }
        return extraItems;
    }
    /**
     * 读取菜单的Json资源文件
     */
    public String loadJsonText(Context context){
        // Reads the asset only while the cache is empty.
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = ResourceUtils.readAssetText(context, "brivavex_retrieveFiles.json");
        }
        return cachedJson;
    }
}
