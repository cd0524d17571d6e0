/*
 * Base type for animations that can be started and stopped. Listeners receive consecutive pairs of
 * values, so a frame handler can apply the difference between them as an increment.
 */
package com.norbetor.android.map.animator;

/**
 * 地图动画基类
 */
public abstract class FMAnimation {

    /**
     * 动画事件监听器。每一帧给出上一帧的值与这一帧的值；结束时 afterAnimation 调用一次。
     */
    public interface OnFMAnimationListener {
        void beforeAnimation(String name);

        void updateAnimationFrame(String name, Object startValue, Object endValue);

        void afterAnimation(String name);
    }

    public abstract void start();

    public abstract void stop();
}
