/*
 * Helpers over navigation results: summing a polyline's length, mapping direction text to a
 * transfer-type label, and picking per-group points and descriptions. getNaviTypeText and
 * findGroupDescription apply the same filter, keeping descriptions whose start and end group both
 * equal groupId, and both return the last match. Neither of them reads the mapCoord argument.
 */
package com.brivavex.sdkmap.util;

import com.norbetor.android.analysis.navi.FMNaviDescriptionData;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.List;

public class NaviUtils {

    public static double totalLength(ArrayList<FMMapCoord> pointList) {
        int size = pointList.size();
        double totalLength = 0;
        // Sums FMMath.length over each consecutive pair, so a list with fewer than two points
        // gives 0.
        for (int i = 0; i < size - 1; i++) {
            totalLength += FMMath.length(pointList.get(i), pointList.get(i + 1));
        }
        return totalLength;
    }

    /**
     * Keywords are checked in this order, so text containing both 直升 and 手扶 maps to 直梯. Text with
     * none of them maps to an empty string, and a null direction throws.
     */
    public static String mapNaviTypeText(String direction) {
        String naviTypeText = "";
        if (direction.contains("直升")) { // 直梯
            naviTypeText = "直梯";
        } else if (direction.contains("手扶")) { // 扶梯
            naviTypeText = "扶梯";
        } else if (direction.contains("步行梯")) { // 楼梯
            naviTypeText = "楼梯";
        } else {
            naviTypeText = "";
        }
        return naviTypeText;
    }


    public static String getNaviTypeText(ArrayList<FMNaviDescriptionData> naviSwithModel, FMMapCoord mapCoord, int groupId) {
        String naviTypeText = "";
        if (naviSwithModel != null && !naviSwithModel.isEmpty()) {
            List<String> types = new ArrayList<>();
            for (int i = 0; i < naviSwithModel.size(); i++) {
                FMNaviDescriptionData t = naviSwithModel.get(i);
                if (groupId == t.getStartGroupId() && groupId == t.getEndGroupId()) {
                    String type = mapNaviTypeText(t.getEndDirection());
                    types.add(type);
                }
            }
            if (!types.isEmpty()) {
                // The last matching description wins. A match with no keyword contributes an empty
                // string, which can still end up as the result.
                naviTypeText = types.get(types.size() - 1);
            }
        }
        return naviTypeText;
    }

    public static ArrayList<FMMapCoord> collectGroupPoints(ArrayList<FMNaviResult> naviResult, int index) {
        ArrayList<FMMapCoord> groupPoints = new ArrayList<FMMapCoord>();
        for (FMNaviResult navi : naviResult) {
            // Segments with one point or none are skipped. The kept lists are joined in order with
            // no deduplication.
            if (navi.getGroupId() == index && navi.getPointList().size() > 1) {
                groupPoints.addAll(navi.getPointList());
            }

        }
        return groupPoints;
    }

    public static FMNaviDescriptionData findGroupDescription(ArrayList<FMNaviDescriptionData> naviSwithModel, FMMapCoord mapCoord, int groupId) {
        FMNaviDescriptionData result = null;
        if (naviSwithModel != null && !naviSwithModel.isEmpty()) {
            List<FMNaviDescriptionData> descriptions = new ArrayList<>();
            for (int i = 0; i < naviSwithModel.size(); i++) {
                FMNaviDescriptionData t = naviSwithModel.get(i);
                if (groupId == t.getStartGroupId() && groupId == t.getEndGroupId()) {
                    descriptions.add(t);
                }
            }
            if (!descriptions.isEmpty()) {
                // Returns null when the list is null or empty, or when no description lies wholly
                // within the group.
                result = descriptions.get(descriptions.size() - 1);
            }
        }
        return result;
    }

}
