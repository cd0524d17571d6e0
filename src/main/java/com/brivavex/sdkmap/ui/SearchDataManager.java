/*
 * Loads a bundled search JSON into keyed groups of map models and answers keyword searches by
 * substring match on the group keys. A singleton keeps the asset text and the parsed MyMark list,
 * so later searches reuse them, and getMarks loads on demand. Each key of each object under
 * data.fixedFeild becomes one MyMark whose models carry a name, an X/Y position, the floor as
 * group id, a prompt and an opening time. parseModels applies the same model mapping to a JSON
 * object it is given, keeps only keys that contain the search key, and leaves the shared state
 * untouched.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;

import com.brivavex.sdkmap.model.MyMark;
import com.brivavex.sdkmap.model.MyModel;
import com.brivavex.sdkmap.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataManager {
    private static SearchDataManager instance = null;
    /**
     * Parsed groups; null or empty means not loaded, and both getMarks and loadMarks load again in
     * that case.
     */
    private List<MyMark> markList;
    private String searchJson = "";
    private SearchDataManager(){

    }
    public static synchronized SearchDataManager getInstance(){
        if (instance == null){
            instance = new SearchDataManager();
        }
        return instance;
    }

    /**
     * 根据key查询model
     */
    public List<MyModel> findModelsByKey(Context context, String keyword){
        // Collects the models of every mark whose key contains the keyword, in mark order; a model
        // under two matching keys appears twice, and an empty keyword matches all keys.
        List<MyModel> models = new ArrayList<>();
        // Goes through getMarks, so the first search triggers loading.
        List<MyMark> marks = SearchDataManager.getInstance().getMarks(context);
        for (MyMark myMark : marks) {
            if (myMark.key.contains(keyword)){
                models.addAll(myMark.modelList);
            }
        }
        return models;
    }
    /**
     * JSONObject格式转justModel
     */
    public List<MyModel> parseModels(JSONObject data, String key){
        List<MyModel> modelList = new ArrayList<>();
        try {
            // A missing or false "result" flag returns an empty list without reading further.
            boolean success = data.optBoolean("result");
            if (success) {
                data = data.optJSONObject("data");
                JSONArray items = data.optJSONArray("fixedFeild");
                if (items != null) {
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = items.getJSONObject(i);
                        Iterator<String> iterator = item.keys();
                        while (iterator.hasNext()) {
                            String name = iterator.next();
                            // Substring match on the JSON key, e.g. key "A" keeps entries named
                            // "A1" and "BA".
                            if (name.contains(key)){
                                //当前key中包含有key;
                                JSONArray models = item.optJSONArray(name);
                                int size = models.length();
                                for (int j=0; j<size; j++){
                                    JSONObject model = models.getJSONObject(j);
                                    MyModel justModel = new MyModel();
                                    justModel.name = model.optString("name");
                                    justModel.x = model.optDouble("X");
                                    justModel.y = model.optDouble("Y");
                                    justModel.groupId = model.optInt("floor");
                                    // prompt and open_time use getString, so a model missing
                                    // either one throws; the catch then returns only the models
                                    // gathered before it.
                                    justModel.prompt = model.getString("prompt");
                                    justModel.open_time = model.getString("open_time");
                                    modelList.add(justModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelList;
    }
    /**
     * Json格式化marks
     */
    public void loadMarks(Context context){
        // An empty list counts as not loaded, so after a failed parse the next call tries again.
        if ((markList != null) && !markList.isEmpty()){
            return;
        }
        markList = new ArrayList<>();
        try {
            // A JSONException from bad text, or from a model missing prompt or open_time, is
            // caught. Marks added before it stay, and the mark being built is dropped because it
            // is added only after all its models.
            JSONObject json = new JSONObject(loadSearchJson(context));
            JSONObject data = json.optJSONObject("data");
            JSONArray items = data.optJSONArray("fixedFeild");
            if (items != null) {
                int length = items.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = items.getJSONObject(i);
                    Iterator<String> iterator = item.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // One MyMark per key, so an object with several keys gives several marks.
                        MyMark mark = new MyMark();
                        mark.key = key;
                        mark.modelList = new ArrayList<>();
                        JSONArray models = item.optJSONArray(key);
                        int size = models.length();
                        for (int j=0; j<size; j++){
                            JSONObject model = models.getJSONObject(j);
                            MyModel justModel = new MyModel();
                            justModel.name = model.optString("name");
                            justModel.x = model.optDouble("X");
                            justModel.y = model.optDouble("Y");
                            justModel.groupId = model.optInt("floor");
                            justModel.prompt = model.getString("prompt");
                            justModel.open_time = model.getString("open_time");
                            mark.modelList.add(justModel);
                        }
                        markList.add(mark);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取markList
     */
    public List<MyMark> getMarks(Context context){
        if ((markList == null) || markList.isEmpty()){
            loadMarks(context);
        }
        return markList;
    }

    /**
     * 读取关于mark的Json资源文件
     */
    public String loadSearchJson(Context context){
        // Reads the asset only while the cached text is empty or null.
        if (TextUtils.isEmpty(searchJson)) {
            searchJson = ResourceUtils.readAssetText(context, "brivavex_searchData.json");
        }
        return searchJson;
    }

}
