/*
 * Keyword search for map models. It builds a keyword request over the given groups, or all of the
 * map's groups in the short overload, and runs it through the analyser. It then looks up each
 * hit's FID in the map's layer proxy. Results keep the analyser's order, one entry per hit, and
 * each lookup result is added without filtering.
 */
package com.brivavex.sdkmap.util;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHelper {

    public static ArrayList<FMModel> searchModels(FMMap map, FMSearchAnalyser analyser, String key) {

        return searchModels(map, map.getMapGroupIds(), analyser, key);
    }

    public static ArrayList<FMModel> searchModels(FMMap map, int[] groupids, FMSearchAnalyser analyser, String key) {
        FMSearchModelByKeywordRequest request = new FMSearchModelByKeywordRequest(groupids, key);
        ArrayList<FMModel> models = new ArrayList<>();
        List<FMSearchResult> list = analyser.executeFMSearchRequest(request);
        for (FMSearchResult s : list) {
            // Expects each result to hold its FID as a String; any other type throws
            // ClassCastException.
            String fid = (String) s.get("FID");
            FMModel model = map.getFMLayerProxy().queryFMModelByFid(fid);
            models.add(model);
        }
        return models;
    }
}
