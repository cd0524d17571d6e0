/*
 * Runs renderer work on the main thread instead of a separate GL thread. Queued events and frames
 * are posted to one main-looper handler, so they run in the order they were posted. requestRender
 * merges repeated requests through framePending, and size changes go to the renderer.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地图渲染视图。排队的操作与请求的帧依次在主线程上执行（不另开 GL 线程）。
 */
public class FMGLView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FMGLRenderer renderer;
    private final AtomicBoolean framePending = new AtomicBoolean(false);
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Cleared before drawing, so a request made during the draw schedules another frame.
            framePending.set(false);
            renderer.onDrawFrame();
        }
    };

    public FMGLView(Context context, FMMap map) {
        super(context);
        renderer = new FMGLRenderer(map);
    }

    /**
     * 排队执行，按加入的顺序
     */
    public void queueEvent(Runnable r) {
        handler.post(r);
    }

    /**
     * 请求绘制一帧；已有待绘制的帧时不再加入
     */
    public void requestRender() {
        // Only the call that switches false to true posts a frame; later calls are dropped until
        // that frame runs.
        if (framePending.compareAndSet(false, true)) {
            handler.post(frame);
        }
    }

    public FMGLRenderer getRender() {
        return renderer;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderer.onSurfaceChanged(w, h);
    }
}
