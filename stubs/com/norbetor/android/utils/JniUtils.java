package com.norbetor.android.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native geometry helpers.
 */
public final class JniUtils {

    private JniUtils() {
    }

    /**
     * The heading at each point, in degrees clockwise from north (+y): of the segment that leaves it, and for
     * the last point of the segment that reaches it.
     */
    static double[] getPointAngles(ArrayList<FMMapCoord> points) {
        double[] angles = new double[points.size()];
        for (int i = 0; i < angles.length; i++) {
            int from = i < angles.length - 1 ? i : i - 1;
            if (from < 0) continue;
            FMMapCoord a = points.get(from), b = points.get(from + 1);
            angles[i] = FMMath.radToDegree(Math.atan2(b.x - a.x, b.y - a.y));
        }
        return angles;
    }

    /**
     * Rounds each corner of the line: the corner point is replaced by steps points on a quadratic Bezier curve
     * from smoothness before it to smoothness after it (at most half of each side).
     */
    static void makeBezierSmooth(ArrayList<FMMapCoord> points, int steps, float smoothness) {
        ArrayList<FMMapCoord> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0 || i == points.size() - 1) {
                result.add(points.get(i));
                continue;
            }
            FMMapCoord a = points.get(i - 1), b = points.get(i), c = points.get(i + 1);
            double ab = FMMath.length(a, b), bc = FMMath.length(b, c);
            if (ab == 0 || bc == 0) {
                result.add(b);
                continue;
            }
            double cut1 = Math.min(smoothness, ab / 2) / ab, cut2 = Math.min(smoothness, bc / 2) / bc;
            FMMapCoord p = new FMMapCoord(b.x + (a.x - b.x) * cut1, b.y + (a.y - b.y) * cut1, b.z);
            FMMapCoord q = new FMMapCoord(b.x + (c.x - b.x) * cut2, b.y + (c.y - b.y) * cut2, b.z);
            for (int k = 0; k < steps; k++) {
                double t = steps == 1 ? 0.5 : k / (double) (steps - 1);
                double u = 1 - t;
                result.add(new FMMapCoord(u * u * p.x + 2 * u * t * b.x + t * t * q.x,
                        u * u * p.y + 2 * u * t * b.y + t * t * q.y, b.z));
            }
        }
        points.clear();
        points.addAll(result);
    }
}
