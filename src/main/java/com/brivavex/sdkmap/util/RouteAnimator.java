package com.brivavex.sdkmap.util;

import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 沿绘制的路径进行动画效果
 */

public class RouteAnimator {

    private double totalLength;
    private double stepLength;
    /*timer task period*/
    private long period = 200;
    /**
     * Delay before the first tick, in milliseconds.
     */
    private long delay = 100;
    /*point index*/
    private volatile int currentIndex;
    private Timer timer;
    private TimerTask task;

    private ArrayList<FMMapCoord> points = new ArrayList<FMMapCoord>();
    private Listener listener;

    private int groupId = -1;
    private volatile boolean paused = false;

    public RouteAnimator() {
        // One Timer thread per animator. release() cancels it and sets it to null, so play()
        // cannot be used after release.
        timer = new Timer();
    }

    public interface Listener {

        /**
         * 每走一步回调
         *
         * @param mapCoord 地图绝对坐标
         * @param position 每次行进的距离
         * @param angle    地图角度
         */
        void onStep(FMMapCoord mapCoord, double position, double angle);

        /**
         * 动画开始
         */
        void onAnimationStart();

        /**
         * 动画结束
         */
        void onFinish();
    }


    /**
     * Clones each point, so the animation path shares no coordinate objects with the caller's
     * list.
     */
    public static ArrayList<FMMapCoord> copyCoords(ArrayList<FMMapCoord> points) {
        ArrayList<FMMapCoord> copies = new ArrayList<FMMapCoord>();
        for (FMMapCoord point : points) {
            copies.add(point.clone());
        }
        return copies;
    }

    /**
     * Resampled points are a fixed 0.5 apart.
     */
    private ArrayList<FMMapCoord> resamplePoints(ArrayList<FMMapCoord> routePoints, float maxNorm) {
        float deltaLen = 0.5f;
        return CoordUtils.resamplePath(routePoints, deltaLen, maxNorm);
    }


    public double getStepLength() {
        return stepLength;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * 设置动画路径
     *
     * @param motionPoints
     * @param groupId
     */

    public void startAnimation(ArrayList<FMMapCoord> motionPoints, int groupId) {
        startAnimation(motionPoints, groupId, 0.0f);
    }

    /**
     * 可以设置起伏
     *
     * @param motionPoints
     * @param groupId
     * @param maxNorm
     */
    public void startAnimation(ArrayList<FMMapCoord> motionPoints, int groupId, float maxNorm) {
        // totalLength comes from the unsmoothed input and is spread evenly over the resampled
        // points. Length 10 with 21 points gives about 0.48 per step. A maxNorm of 0 gives an
        // exact path with no sideways jitter. A running animation is stopped first, as its angles
        // belong to the old points.
        pause();
        currentIndex = 0;
        this.groupId = groupId;
        if (!points.isEmpty()) {
            points.clear();
        }
        totalLength = NaviUtils.totalLength(motionPoints);
        ArrayList<FMMapCoord> mapCoords = copyCoords(motionPoints);
        float curvature = 3;
        FMMath.makeBezierSmooth(mapCoords, curvature);
        ArrayList<FMMapCoord> outputPoints = resamplePoints(mapCoords, maxNorm);
        points.addAll(outputPoints);
        stepLength = totalLength / points.size();

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * 播放动画
     */
    public void play() {
        // Each play stops an earlier one and starts again from the first point. onAnimationStart
        // runs on the caller's thread before the first tick.
        pause();
        currentIndex = 0;
        if (listener != null) {
            listener.onAnimationStart();
        }
        // Computed once from the current points and read by currentIndex alongside them.
        final double[] angles = FMMath.getAnglesBetweenCoords(points);
        task = new TimerTask() {
            @Override
            public void run() {
                // While paused, ticks return without advancing, so setPaused(false) continues from
                // the same point.
                if (paused) {
                    return;
                }
                // One tick after the last point, the task cancels itself and onFinish runs on the
                // timer thread.
                if (currentIndex > points.size() - 1) {
                    cancel();
                    timer.purge();
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    double position = stepLength * (currentIndex);
                    if (currentIndex == points.size() - 1) {
                        position = totalLength;
                    }
                    if (listener != null) {
                        // The second argument is the fixed stepLength, not the distance travelled
                        // so far.
                        listener.onStep(points.get(currentIndex), stepLength, angles[currentIndex]);
                    }
                    currentIndex++;
                }
            }
        };
        // After the delay, ticks run every period milliseconds on the timer thread.
        timer.schedule(task, delay, period);

    }

    public ArrayList<FMMapCoord> getPoints() {
        return points;
    }


    /**
     * pause prepare step motion
     */
    public void pause() {
        // Stops ticking for good. Unlike setPaused, the next play() starts again from the first
        // point.
        if (task != null) {
            task.cancel();
            timer.purge();
        }
    }

    /**
     * release resource
     */
    public void release() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (points != null) {
            points.clear();
        }

        listener = null;
        task = null;
    }
}
