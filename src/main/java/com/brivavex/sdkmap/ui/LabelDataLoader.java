/*
 * Loads offline label points from the asset brivavex_lableData.json into a map from 1-based group
 * index to MyModel lists, held by a lazily created singleton. readJson caches the asset text,
 * loadModels parses it only while the map is missing or empty, and getModels triggers that load on
 * demand.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivavex.sdkmap.model.MyModel;
import com.brivavex.sdkmap.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线标签数据加载器
 *
 */
public class LabelDataLoader {
    private static LabelDataLoader instance = null;

    public static synchronized LabelDataLoader getInstance() {
        if (instance == null) {
            instance = new LabelDataLoader();
        }
        return instance;
    }

    private LabelDataLoader() {
    }

    private HashMap<Integer, List<MyModel>> groupedModels;
    private String jsonCache = "";

    public void loadModels(Context context) {
        // An empty result, for example when the information array is missing, leaves the map
        // empty, so the next call parses again.
        if (groupedModels == null || groupedModels.isEmpty()) {
            groupedModels = new HashMap<>();
            try {
                String json = readJson(context);
                JSONObject mainJson = new JSONObject(json);
                JSONArray array = mainJson.optJSONArray("information");
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // Each inner array is one group: the element at index 0 becomes key 1,
                        // index 1 becomes key 2, and so on.
                        JSONArray groupJson = array.optJSONArray(i);
                        List<MyModel> models = new ArrayList<MyModel>();
                        int count = groupJson.length();
                        for (int j = 0; j < count; j++) {
                            JSONObject markJson = groupJson.getJSONObject(j);
                            MyModel model = new MyModel();
                            model.name = markJson.optString("name");
                            // A missing X or Y gives NaN and a missing floor gives 0, from
                            // org.json's opt defaults.
                            model.x = markJson.optDouble("X");
                            model.y = markJson.optDouble("Y");
                            model.groupId = markJson.optInt("floor");
                            models.add(model);
                        }
                        if (!groupedModels.containsKey(i + 1)) {
                            groupedModels.put(i + 1, models);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error stops the loop, and any groups put before it stay in the map;
                // because the map is then non-empty, it is not reloaded.
                e.printStackTrace();
            }
        }
    }

    public HashMap<Integer, List<MyModel>> getModels(Context context){
        if (groupedModels == null || groupedModels.isEmpty()) {
            loadModels(context);
        }
        return  groupedModels;
    }


    public String readJson(Context context) {
        if (TextUtils.isEmpty(jsonCache)) {
            jsonCache = ResourceUtils.readAssetText(context, "brivavex_lableData.json");
        }
        return jsonCache;
    }
}
