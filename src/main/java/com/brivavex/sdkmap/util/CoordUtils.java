/*
 * Plane vector helpers for FMMapCoord that resample a polyline into evenly spaced points with
 * optional random sideways jitter. resamplePath walks each segment and takes its length from
 * magnitude. It gets the unit direction from normalize and a perpendicular unit from
 * perpendicular. Then it asks interpolatePoint for a point every deltaLen along the segment.
 * randomOffset draws from one Random that is shared across all calls.
 */
package com.brivavex.sdkmap.util;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;
import java.util.Random;

public class CoordUtils {

    /**
     * Created on the first randomOffset call and reused after that.
     */
    private static Random random;


    public static double randomOffset(float maxNorm) {
        if (random == null) {
            random = new Random();
        }
        // nextInt can be negative, so % 2 yields 0, 1 or -1, and only 0 picks the positive branch.
        // The result lies in (-maxNorm, maxNorm), and a maxNorm of 0 always gives zero.
        if (random.nextInt() % 2 == 0) {
            return random.nextDouble() * maxNorm;
        } else {
            return (-random.nextDouble()) * maxNorm;
        }
    }

    public static double magnitude(FMMapCoord vector) {
        return Math.sqrt(vector.x * vector.x + vector.y * vector.y);
    }


    public static double distance(FMMapCoord v, FMMapCoord w) {
        return Math.sqrt(Math.pow(v.x - w.x, 2.0) + Math.pow(v.y - w.y, 2.0));
    }

    /**
     * Moves deltaLen along unitVector from startPoint, then shifts sideways along per_unitVector
     * by a random amount below maxNorm. With start (0,0), unit (1,0), perpendicular (0,1),
     * deltaLen 2 and maxNorm 0, the result is (2,0).
     */
    public static FMMapCoord interpolatePoint(FMMapCoord startPoint, FMMapCoord unitVector, FMMapCoord per_unitVector, float deltaLen, float maxNorm) {
        FMMapCoord pointVector = new FMMapCoord(unitVector.x * deltaLen, unitVector.y * deltaLen);
        double noiseScld = randomOffset(maxNorm);
        FMMapCoord noiseVector = new FMMapCoord(per_unitVector.x * noiseScld, per_unitVector.y * noiseScld);
        double newX = startPoint.x + pointVector.x + noiseVector.x;
        double newY = startPoint.y + pointVector.y + noiseVector.y;
        return new FMMapCoord(newX, newY);
    }

    public static ArrayList<FMMapCoord> resamplePath(ArrayList<FMMapCoord> orignPoints, float deltaLen, float maxNorm) {
        // With fewer than two points, the same list instance comes back rather than a copy.
        if (orignPoints.size() < 2) {
            return orignPoints;
        } else {
            ArrayList<FMMapCoord> resultPoints = new ArrayList<>();
            for (int i = 1; i < orignPoints.size(); i++) {
                FMMapCoord pathVector = new FMMapCoord((orignPoints.get(i).x - orignPoints.get(i - 1).x), (orignPoints.get(i).y - orignPoints.get(i - 1).y));
                double pathLength = magnitude(pathVector);
                // normalize changes pathVector in place, so the segment length has to be read
                // before this call.
                normalize(pathVector);
                FMMapCoord per_pathVector = perpendicular(pathVector);
                // Samples at 0, deltaLen, 2·deltaLen and so on, strictly below the segment length.
                // A segment of length 1.2 with deltaLen 0.5 gives samples at 0, 0.5 and 1.0. A
                // zero-length segment adds nothing, and deltaLen must be positive for this loop to
                // end.
                for (float pos = 0.0f; pos < pathLength; pos += deltaLen) {
                    resultPoints.add(interpolatePoint(orignPoints.get(i - 1), pathVector, per_pathVector, pos, maxNorm));
                }
                // endpoint
                if (i == orignPoints.size() - 1) {
                    // A segment's own end point is not sampled, so only the last original point is
                    // appended here, as an unjittered clone.
                    resultPoints.add(orignPoints.get(orignPoints.size() - 1).clone());
                }
            }
            return resultPoints;
        }

    }

    public static void normalize(FMMapCoord vector) {
        double mag = magnitude(vector);
        // A zero vector is left unchanged instead of being divided by zero.
        if (mag > 0) {
            double one_over_mag = 1.0 / mag;
            vector.x *= one_over_mag;
            vector.y *= one_over_mag;
        }
    }


    /**
     * Rotates 90 degrees counter-clockwise, so (1,0) becomes about (0,1); cos(π/2) leaves a tiny
     * residue rather than an exact 0.
     */
    public static FMMapCoord perpendicular(FMMapCoord vector) {
        double rotationAngle = Math.PI / 2.0;
        FMMapCoord result = new FMMapCoord();
        result.x = vector.x * Math.cos(rotationAngle) - vector.y * Math.sin(rotationAngle);
        result.y = vector.x * Math.sin(rotationAngle) + vector.y * Math.cos(rotationAngle);
        normalize(result);
        return result;
    }


}
