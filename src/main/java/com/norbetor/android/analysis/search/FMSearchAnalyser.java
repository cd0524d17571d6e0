/*
 * Loads a whole map JSON file into memory once per path and gives it a process-unique long handle.
 * Instances live in FMSearchAnalyserCache keyed by file path; getMapData finds the data again from
 * a handle by scanning that cache, which is how FMNaviAnalyser reads the same file. Keyword search
 * walks the file's models array.
 */
package com.norbetor.android.analysis.search;

import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.utils.FMFileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 地图数据搜索器。打开一个地图文件（JSON，见 README）并给它一个数据句柄，地图与渲染用这个句柄读取地图数据。
 */
public class FMSearchAnalyser {
    private static final AtomicLong nextHandle = new AtomicLong();

    /**
     * Handles start at 1 and increase per instance, so they don't repeat in one process even after
     * the cache is cleared and the file is reopened.
     */
    private final long dbHandle = nextHandle.incrementAndGet();
    private final JSONObject data;

    private FMSearchAnalyser(String path) throws FileNotFoundException, FMObjectException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("map file not found: " + path);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies the file into memory and decodes it as UTF-8 before parsing; a read error and
            // bad JSON both become FMObjectException.
            FMFileUtils.copy(new FileInputStream(path), bytes);
            data = new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new FMObjectException("can't read map file " + path + ": " + e.getMessage());
        }
    }

    /**
     * 打开（或取缓存中的）地图文件
     *
     * @throws FileNotFoundException 文件不存在
     * @throws FMObjectException     文件无法读取
     */
    public static FMSearchAnalyser getFMSearchAnalyserByPath(String mapFile) throws FileNotFoundException, FMObjectException {
        FMSearchAnalyserCache cache = FMSearchAnalyserCache.getFMSearchAnalyserCache();
        // The cache object's lock guards its map; a failed open throws before put, so nothing is
        // cached and the next call tries again.
        synchronized (cache) {
            FMSearchAnalyser analyser = cache.analysers.get(mapFile);
            if (analyser == null) {
                analyser = new FMSearchAnalyser(mapFile);
                cache.analysers.put(mapFile, analyser);
            }
            return analyser;
        }
    }

    public static FMSearchAnalyser getFMSearchAnalyserById(String mapId) throws FMObjectException, FileNotFoundException {
        return getFMSearchAnalyserByPath(FMMapDataManager.getFMMapFilePath(mapId));
    }

    /**
     * 数据句柄对应的地图数据，句柄未打开时为 null
     */
    public static JSONObject getMapData(long dbHandle) {
        FMSearchAnalyserCache cache = FMSearchAnalyserCache.getFMSearchAnalyserCache();
        synchronized (cache) {
            // A linear scan over open files; after the cache is cleared, old handles find nothing
            // and give null.
            for (FMSearchAnalyser analyser : cache.analysers.values()) {
                if (analyser.dbHandle == dbHandle) return analyser.data;
            }
        }
        return null;
    }

    public long getDBHandle() {
        return dbHandle;
    }

    /**
     * 请求中各分组里名称含关键字的模型，按地图文件中的顺序
     */
    public List<FMSearchResult> executeFMSearchRequest(FMSearchModelByKeywordRequest request) {
        ArrayList<FMSearchResult> results = new ArrayList<>();
        // opt calls let a file without models yield no results instead of throwing, and a model
        // without groupId counts as group 0.
        JSONArray models = data.optJSONArray("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            JSONObject model = models.optJSONObject(i);
            if (contains(request.getGroupIds(), model.optInt("groupId"))
                    && model.optString("name").contains(request.getKeyword())) {
                FMSearchResult result = new FMSearchResult();
                result.put("FID", model.optString("fid"));
                results.add(result);
            }
        }
        return results;
    }

    private static boolean contains(int[] ids, int id) {
        for (int i : ids) {
            if (i == id) return true;
        }
        return false;
    }
}
