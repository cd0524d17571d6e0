package com.norbetor.android.utils;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 类简要描述 数学处理工具类
 */
public class FMMath {

    private FMMath() {
    }

    /**
     * 两个坐标点相加
     *
     * @param coord1 第1个坐标点
     * @param coord2 第2个坐标点
     */
    public static FMMapCoord add(FMMapCoord coord1, FMMapCoord coord2) {
        // Only x and y are summed; z is always 0 in the result.
        return new FMMapCoord(coord1.x + coord2.x, coord1.y + coord2.y, 0.0);
    }

    /**
     * 根据约束范围，返回数值在此约束范围内的数值
     *
     * @param value   数值
     * @param min     数值下限
     * @param max     数值上限
     */
    public static double clamp(double value, double min, double max) {
        // min <= max is not checked. If min > max, the lower bound wins for small values: clamp(5,
        // 10, 3) returns 10.
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    /**
     * 根据约束范围，返回数值在此约束范围内的数值
     *
     * @param value   数值
     * @param min     数值下限
     * @param max     数值上限
     */
    public static long clamp(long value, long min, long max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    /**
     * 两个二维坐标叉乘，返回的值为带方向的值
     *
     * @param coord1
     * @param coord2
     * @return 带有方向的面积
     */
    public static double cross(FMMapCoord coord1, FMMapCoord coord2) {
        // Uses x and y only. The sign gives the turn direction: (1,0) x (0,1) = 1 and (0,1) x
        // (1,0) = -1.
        return coord1.x * coord2.y - coord2.x * coord1.y;
    }

    /**
     * 角度转换为弧度
     *
     * @param angle 以度为单位的角度
     * @return 以弧度为单位的角度
     */
    public static double degreeToRad(double angle) {
        // 180 degrees gives Math.PI.
        return Math.PI * angle / 180.0d;
    }

    /**
     * 两个坐标点之间的内积
     *
     * @param coord1
     * @param coord2
     * @return 两个坐标点内积大小
     */
    public static double dot(FMMapCoord coord1, FMMapCoord coord2) {
        // Both vectors are normalized first, so the result is the cosine of the angle between
        // them, in [-1, 1]. For example, (2,0) and (0,3) give 0. A zero-length input divides by
        // zero and yields NaN.
        double l1 = Math.sqrt(coord1.x * coord1.x + coord1.y * coord1.y);
        double x1 = coord1.x / l1;
        double y1 = coord1.y / l1;
        double l2 = Math.sqrt(coord2.x * coord2.x + coord2.y * coord2.y);
        double x2 = coord2.x / l2;
        double y2 = coord2.y / l2;

        return x1 * x2 + y1 * y2;
    }

    /**
     * 获取直线段落中两个相邻点之间的法线夹角
     *
     * @param points 线坐标点集
     * @return 返回法线夹角
     */
    public static double[] getAnglesBetweenCoords(ArrayList<FMMapCoord> points) {
        return JniUtils.getPointAngles(points);
    }

    /**
     * 获取两个坐标之间的距离信息
     *
     * @param coord1
     * @param coord2
     * @return 两个坐标点之间的距离
     */
    public static double length(FMMapCoord coord1, FMMapCoord coord2) {
        double x1 = coord1.x - coord2.x;
        double y1 = coord1.y - coord2.y;

        // Planar distance; z is ignored. (0,0) to (3,4) gives 5.
        return Math.sqrt(x1 * x1 + y1 * y1);
    }

    /**
     * Make the bezier smooth
     *
     * @param points     源点集
     * @param smoothness 平滑度
     */
    public static void makeBezierSmooth(ArrayList<FMMapCoord> points, float
            smoothness) {
        // The 15 is fixed here; callers can only vary smoothness.
        JniUtils.makeBezierSmooth(points, 15, smoothness);
    }


    /**
     * 比例化
     *
     * @param coord
     * @return 单位向量
     */
    public static FMMapCoord normalize(FMMapCoord coord) {
        // (3,4) becomes (0.6,0.8). A zero vector gives NaN components.
        double l = Math.sqrt(coord.x * coord.x + coord.y * coord.y);
        double x = coord.x / l;
        double y = coord.y / l;

        return new FMMapCoord(x, y);
    }

    /**
     * 获取一个坐标值在二维平面轴上的投影值
     *
     * @param pos  向量
     * @param axis 轴向量
     * @return 坐标值在轴向量上的投影值
     */
    public static double projection(FMMapCoord pos, FMMapCoord axis) {
        // The axis is normalized, so its length does not matter: pos (3,4) on axis (0,5) gives 4.
        double l = Math.sqrt(axis.x * axis.x + axis.y * axis.y);
        double x = axis.x / l;
        double y = axis.y / l;

        return (x * pos.x + y * pos.y);
    }

    /**
     * 弧度转换为角度
     *
     * @param angle 以弧度为单位的角度
     * @return 以度为单位的角度
     */
    public static double radToDegree(double angle) {
        return 180.0d * angle / Math.PI;
    }

    /**
     * 两个坐标点相减
     *
     * @param coord1 第1个坐标点
     * @param coord2 第2个坐标点
     */
    public static FMMapCoord subtract(FMMapCoord coord1, FMMapCoord coord2) {
        return new FMMapCoord(coord1.x - coord2.x, coord1.y - coord2.y, 0.0);
    }
}
