/*
 * Animates from a start value to an end value on the main thread by reposting itself every 16 ms.
 * start records the start time and posts the first frame. Each run computes time progress, shapes
 * it with the interpolator, interpolates a Double or an FMMapCoord, and reports the previous and
 * current values. Frames end once progress reaches 1, or on stop, which only removes pending
 * posts.
 */
package com.norbetor.android.map.animator;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 数值动画：在主线程上每 16 毫秒一帧，从起始值变到结束值（Double 或 FMMapCoord 的 x、y、z）
 */
public class FMValueAnimation extends FMAnimation implements Runnable {
    /**
     * Shared by all instances; each instance removes only its own callbacks.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final String name;
    private FMInterpolator interpolator = new FMLinearInterpolator();
    private OnFMAnimationListener listener;
    /**
     * Duration in milliseconds used when setDuration is not called.
     */
    private long duration = 300;
    private long startTime;
    /**
     * last is the value reported by the previous frame; start sets it to from.
     */
    private Object from, to, last;

    FMValueAnimation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setInterpolator(FMInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnFMAnimationListener(OnFMAnimationListener listener) {
        this.listener = listener;
    }

    public FMValueAnimation ofDouble(double start, double end) {
        from = start;
        to = end;
        return this;
    }

    public FMValueAnimation ofPosition(FMMapCoord start, FMMapCoord end) {
        from = start.clone();
        to = end.clone();
        return this;
    }

    public FMValueAnimation setDuration(long ms) {
        duration = ms;
        return this;
    }

    @Override
    public void start() {
        // Pending posts are removed first, so restarting gives one frame sequence rather than two.
        handler.removeCallbacks(this);
        last = from;
        startTime = SystemClock.uptimeMillis();
        if (listener != null) listener.beforeAnimation(name);
        handler.post(this);
    }

    /**
     * 停在当前帧，不再调用监听器
     */
    @Override
    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // A duration of zero or less jumps straight to the end. Otherwise progress is elapsed time
        // over duration, capped at 1: 250 ms into 500 ms gives 0.5.
        float t = duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
        float f = interpolator.getInterpolation(t);
        Object value;
        if (from instanceof FMMapCoord) {
            FMMapCoord a = (FMMapCoord) from, b = (FMMapCoord) to;
            value = new FMMapCoord(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f, a.z + (b.z - a.z) * f);
        } else {
            // A start value that is not an FMMapCoord must be a Double, as ofDouble sets it.
            double a = (Double) from, b = (Double) to;
            value = a + (b - a) * f;
        }
        Object previous = last;
        last = value;
        // The next frame is posted before the listener runs, so calling stop from inside the
        // listener still cancels it.
        if (t < 1f) handler.postDelayed(this, 16);
        if (listener != null) {
            listener.updateAnimationFrame(name, previous, value);
            // afterAnimation runs once, on the frame where progress reaches 1; an earlier stop
            // prevents it.
            if (t >= 1f) listener.afterAnimation(name);
        }
    }
}
