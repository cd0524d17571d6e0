/*
 * Finds shortest routes on a map's walking network. The constructor turns the JSON nodes, edges
 * and connectors into two-way adjacency lists; analyzeNavi snaps both points onto their nearest
 * floor edge, runs Dijkstra from the start edge's ends, traces predecessors back from the better
 * end of the target edge, and split cuts the route into one piece per group with a text step each.
 * Answers stay in fields until the next analyzeNavi, so one instance serves one query at a time.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 路径分析器：在地图文件的通行网络（每层的节点与路段，加上连接各层的直升电梯、手扶电梯、步行梯）上求最短路径。
 */
public class FMNaviAnalyser {

    /**
     * 路径规划方式
     */
    public enum FMNaviModule {
        MODULE_SHORTEST
    }

    /**
     * A node keeps links both ways, since every edge and connector step is added from each end.
     */
    private static final class Node {
        final int groupId;
        final FMMapCoord coord;
        final ArrayList<Link> links = new ArrayList<>();

        Node(int groupId, double x, double y) {
            this.groupId = groupId;
            this.coord = new FMMapCoord(x, y);
        }
    }

    /**
     * 到相邻节点的通路；connector 为换层设施类型，同层路段为 null
     */
    private static final class Link {
        final int to;
        /**
         * Straight length for floor edges; the connector's cost from the file for links between
         * floors.
         */
        final double cost;
        final String connector;

        Link(int to, double cost, String connector) {
            this.to = to;
            this.cost = cost;
            this.connector = connector;
        }
    }

    /**
     * 坐标落到最近路段 [a, b] 上的点
     */
    private static final class Snap {
        /**
         * a = -1 means no edge of the group was found, which analyzeNavi checks.
         */
        int a = -1, b;
        FMMapCoord point;
        double distance = Double.MAX_VALUE;
    }

    private final ArrayList<Node> nodes = new ArrayList<>();
    /**
     * Floor edges only, used for snapping, so a point never snaps onto a connector.
     */
    private final ArrayList<int[]> edges = new ArrayList<>();
    private final Map<Integer, String> groupNames = new HashMap<>();

    private final ArrayList<FMNaviResult> results = new ArrayList<>();
    private final ArrayList<FMNaviDescriptionData> descriptions = new ArrayList<>();
    private int[] naviGroupIds = new int[0];
    private double routeLength;

    /**
     * Nodes must be read before edges and connectors, which find them through index by JSON id; an
     * unknown id makes index.get return null and the unboxing throw, which getFMNaviAnalyserById
     * reports as FMObjectException.
     */
    private FMNaviAnalyser(JSONObject data) throws JSONException {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            groupNames.put(groups.getJSONObject(i).getInt("id"), groups.getJSONObject(i).getString("name"));
        }
        JSONObject navi = data.getJSONObject("navi");
        Map<Integer, Integer> index = new HashMap<>();
        JSONArray list = navi.getJSONArray("nodes");
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            index.put(n.getInt("id"), nodes.size());
            nodes.add(new Node(n.getInt("groupId"), n.getDouble("x"), n.getDouble("y")));
        }
        list = navi.getJSONArray("edges");
        for (int i = 0; i < list.length(); i++) {
            int a = index.get(list.getJSONArray(i).getInt(0)), b = index.get(list.getJSONArray(i).getInt(1));
            double length = FMMath.length(nodes.get(a).coord, nodes.get(b).coord);
            nodes.get(a).links.add(new Link(b, length, null));
            nodes.get(b).links.add(new Link(a, length, null));
            edges.add(new int[]{a, b});
        }
        list = navi.getJSONArray("connectors");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONArray ids = c.getJSONArray("nodes");
            // Connector nodes are joined in listed order, pair by pair, e.g. floors 1, 2, 3 give
            // links 1-2 and 2-3, so riding from 1 to 3 costs twice the cost.
            for (int k = 1; k < ids.length(); k++) {
                int a = index.get(ids.getInt(k - 1)), b = index.get(ids.getInt(k));
                nodes.get(a).links.add(new Link(b, c.getDouble("cost"), c.getString("type")));
                nodes.get(b).links.add(new Link(a, c.getDouble("cost"), c.getString("type")));
            }
        }
    }

    /**
     * 取地图的路径分析器，读取同一地图文件中的通行网络
     */
    public static FMNaviAnalyser getFMNaviAnalyserById(String mapId) throws FileNotFoundException, FMObjectException {
        FMNaviAnalyserCache cache = FMNaviAnalyserCache.getFMNaviAnalyserCache();
        synchronized (cache) {
            FMNaviAnalyser analyser = cache.analysers.get(mapId);
            if (analyser == null) {
                // Reads the network from the same file the search analyser holds, found by its
                // data handle; this opens the file if it isn't cached yet.
                long db = FMSearchAnalyser.getFMSearchAnalyserById(mapId).getDBHandle();
                try {
                    analyser = new FMNaviAnalyser(FMSearchAnalyser.getMapData(db));
                } catch (JSONException | RuntimeException e) {
                    throw new FMObjectException("no path network in map " + mapId + ": " + e.getMessage());
                }
                cache.analysers.put(mapId, analyser);
            }
            return analyser;
        }
    }

    /**
     * 求两点间最短路径，两点都先落到所在分组最近的路段上
     *
     * @return 1 成功；2 起点或终点所在分组没有路段；3 两点间没有通路
     */
    public int analyzeNavi(int startGroupId, FMMapCoord start, int endGroupId, FMMapCoord end, FMNaviModule module) {
        // Cleared first, so an early return of 2 or 3 leaves empty answers and length 0.
        results.clear();
        descriptions.clear();
        naviGroupIds = new int[0];
        routeLength = 0;
        Snap from = snap(startGroupId, start), to = snap(endGroupId, end);
        if (from.a < 0 || to.a < 0) return 2;

        int n = nodes.size();
        double[] cost = new double[n];
        int[] prev = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(cost, Double.MAX_VALUE);
        Arrays.fill(prev, -1);
        // Both ends of the start edge start at their distance from the snapped point, e.g. a point
        // 3 along a 10-long edge gives a 3 and b 7.
        cost[from.a] = FMMath.length(from.point, nodes.get(from.a).coord);
        cost[from.b] = Math.min(cost[from.b], FMMath.length(from.point, nodes.get(from.b).coord));
        // Dijkstra with a linear scan for the cheapest unfinished node, O(n²) in nodes; it settles
        // every reachable node instead of stopping at the target.
        while (true) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && cost[i] < Double.MAX_VALUE && (u < 0 || cost[i] < cost[u])) u = i;
            }
            if (u < 0) break;
            done[u] = true;
            for (Link link : nodes.get(u).links) {
                if (cost[u] + link.cost < cost[link.to]) {
                    cost[link.to] = cost[u] + link.cost;
                    prev[link.to] = u;
                }
            }
        }

        // 到终点：经终点路段的某一端，或两点在同一路段上时直接走过去
        double best = Double.MAX_VALUE;
        int last = -1;
        // On the same edge the direct walk may beat going out to an end and back, e.g. points at 2
        // and 5 along it give 3.
        if (from.a == to.a && from.b == to.b) best = FMMath.length(from.point, to.point);
        for (int k : new int[]{to.a, to.b}) {
            // Each end of the target edge is tried with the walk left to the snapped end point;
            // last stays -1 if the direct walk wins.
            if (cost[k] < Double.MAX_VALUE && cost[k] + FMMath.length(nodes.get(k).coord, to.point) < best) {
                best = cost[k] + FMMath.length(nodes.get(k).coord, to.point);
                last = k;
            }
        }
        if (best == Double.MAX_VALUE) return 3;

        LinkedList<Integer> path = new LinkedList<>();
        // Follows prev from last back to a start-edge end, whose prev is -1; when last is -1 the
        // path is empty and only the four end points remain.
        for (int k = last; k >= 0; k = prev[k]) path.addFirst(k);
        split(startGroupId, start, from.point, path, endGroupId, to.point, end);
        return 1;
    }

    /**
     * 把路径按分组切成段，每段至少两个点；只经过不停留的分组（如乘电梯经过的楼层）没有段
     */
    private void split(int startGroupId, FMMapCoord start, FMMapCoord from, LinkedList<Integer> path,
                       int endGroupId, FMMapCoord to, FMMapCoord end) {
        // Parallel lists: each point, its group, and the connector taken to reach it (null on a
        // floor and at the ends).
        ArrayList<FMMapCoord> points = new ArrayList<>();
        ArrayList<Integer> groups = new ArrayList<>();
        ArrayList<String> connectors = new ArrayList<>();
        // The raw start and its snapped point both go in, so the first piece begins at the
        // caller's position; add drops duplicates.
        add(points, groups, connectors, start, startGroupId, null);
        add(points, groups, connectors, from, startGroupId, null);
        Integer before = null;
        for (int k : path) {
            String connector = null;
            if (before != null) {
                for (Link link : nodes.get(before).links) {
                    if (link.to == k) connector = link.connector;
                }
            }
            add(points, groups, connectors, nodes.get(k).coord, nodes.get(k).groupId, connector);
            before = k;
        }
        add(points, groups, connectors, to, endGroupId, null);
        add(points, groups, connectors, end, endGroupId, null);

        ArrayList<Integer> pieceGroups = new ArrayList<>();
        ArrayList<String> leaveBy = new ArrayList<>();
        ArrayList<FMMapCoord> piece = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // A group change closes the piece; a one-point piece, a floor only passed through, is
            // dropped, and the connector stored at point i tells how the route left the closed
            // piece.
            if (i > 0 && !groups.get(i).equals(groups.get(i - 1))) {
                if (piece.size() >= 2) {
                    results.add(new FMNaviResult(groups.get(i - 1), piece));
                    pieceGroups.add(groups.get(i - 1));
                    leaveBy.add(connectors.get(i));
                }
                piece = new ArrayList<>();
            }
            piece.add(points.get(i));
        }
        // The last piece gets no leaveBy entry, which is why the description loop handles it
        // apart.
        if (piece.size() >= 2) {
            results.add(new FMNaviResult(endGroupId, piece));
            pieceGroups.add(endGroupId);
        }

        // Only in-floor segments add length; points on different groups never share a piece, so
        // connector rides add nothing.
        naviGroupIds = new int[results.size()];
        for (int i = 0; i < results.size(); i++) {
            int groupId = pieceGroups.get(i);
            ArrayList<FMMapCoord> pts = results.get(i).getPointList();
            for (int k = 1; k < pts.size(); k++) {
                routeLength += FMMath.length(pts.get(k - 1), pts.get(k));
            }
            // Each piece but the last gets the connector type, 至, and the next piece's group name;
            // the last gets 到达终点.
            String direction = i + 1 < results.size()
                    ? leaveBy.get(i) + "至" + groupNames.get(pieceGroups.get(i + 1)) : "到达终点";
            descriptions.add(new FMNaviDescriptionData(groupId, groupId, direction, pts.get(pts.size() - 1)));
            naviGroupIds[i] = groupId;
        }
    }

    /**
     * 加入一个路径点，与前一点在同一分组且重合时略去
     */
    private static void add(ArrayList<FMMapCoord> points, ArrayList<Integer> groups, ArrayList<String> connectors,
                            FMMapCoord coord, int groupId, String connector) {
        int last = points.size() - 1;
        // groups.get(last) is unboxed for ==, so values are compared; a point within 1e-6 of the
        // previous one on the same group is skipped, e.g. a snapped point that equals a node.
        if (last >= 0 && groups.get(last) == groupId && FMMath.length(points.get(last), coord) < 1e-6) return;
        // A copy, so later changes to the caller's coordinate object don't reach the stored route.
        points.add(new FMMapCoord(coord.x, coord.y));
        groups.add(groupId);
        connectors.add(connector);
    }

    private Snap snap(int groupId, FMMapCoord coord) {
        Snap snap = new Snap();
        for (int[] edge : edges) {
            // An edge's group is its first node's; a group with no edges leaves a = -1.
            if (nodes.get(edge[0]).groupId != groupId) continue;
            FMMapCoord p = nearestOnSegment(coord, nodes.get(edge[0]).coord, nodes.get(edge[1]).coord);
            double d = FMMath.length(coord, p);
            if (d < snap.distance) {
                snap.distance = d;
                snap.point = p;
                snap.a = edge[0];
                snap.b = edge[1];
            }
        }
        return snap;
    }

    private static FMMapCoord nearestOnSegment(FMMapCoord p, FMMapCoord a, FMMapCoord b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        // t is p's projection along ab as a fraction, limited to 0..1 by FMMath.clamp; e.g. a
        // (0,0), b (10,0), p (4,3) gives t 0.4 and (4,0), while p (12,1) gives b. A zero-length
        // segment gives a.
        double t = len2 == 0 ? 0 : FMMath.clamp(((p.x - a.x) * dx + (p.y - a.y) * dy) / len2, 0, 1);
        return new FMMapCoord(a.x + t * dx, a.y + t * dy);
    }

    /**
     * @return 上次分析的路径，按路线顺序每个分组一段
     */
    public ArrayList<FMNaviResult> getNaviResults() {
        return results;
    }

    /**
     * @return 上次分析的每一段的说明，与 {@link #getNaviResults()} 一一对应
     */
    public ArrayList<FMNaviDescriptionData> getNaviDescriptionData() {
        return descriptions;
    }

    /**
     * @return 上次分析的路径长度（各段在层内的长度之和，米）
     */
    public double getSceneRouteLength() {
        return routeLength;
    }

    /**
     * @return 上次分析的路径经过的分组
     */
    public int[] getNaviGroupIds() {
        return naviGroupIds;
    }

    /**
     * 把 coord 吸附到路线上最近的点（直接修改 coord）。给出 lastCoord 时只在它所在路段及之后的路段上找，位置不会倒退。
     *
     * @return [0] 为 coord 到路线的距离；路线为空时为 Float.MAX_VALUE
     */
    public float[] naviConstraint(int groupId, ArrayList<FMMapCoord> routePts, FMMapCoord lastCoord, FMMapCoord coord) {
        int from = lastCoord == null ? 0 : nearestSegment(routePts, lastCoord, 0);
        // E.g. route (0,0), (10,0), (10,10) with the last position on segment 1: coord (5,1) can't
        // match segment 0, so it snaps to (10,1) at distance 5.
        int segment = nearestSegment(routePts, coord, from);
        if (segment < 0) return new float[]{Float.MAX_VALUE};
        FMMapCoord p = nearestOnSegment(coord, routePts.get(segment),
                routePts.get(Math.min(segment + 1, routePts.size() - 1)));
        float distance = (float) FMMath.length(coord, p);
        coord.x = p.x;
        coord.y = p.y;
        return new float[]{distance};
    }

    /**
     * 从 from 起离 coord 最近的路段（路段 i 为点 i 到 i+1；只有一个点时为 0），没有点时为 -1
     */
    private static int nearestSegment(ArrayList<FMMapCoord> pts, FMMapCoord coord, int from) {
        // The start is from capped to the last point index, returned if nothing is nearer; the
        // loop bound max(size-1, 1) gives a one-point list its single segment.
        int best = pts.isEmpty() ? -1 : Math.min(from, pts.size() - 1);
        double bestDistance = Double.MAX_VALUE;
        for (int i = best; i >= 0 && i < Math.max(pts.size() - 1, 1); i++) {
            double d = FMMath.length(coord, nearestOnSegment(coord, pts.get(i), pts.get(Math.min(i + 1, pts.size() - 1))));
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }
}
