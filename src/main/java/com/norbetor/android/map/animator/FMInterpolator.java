/*
 * Shapes progress for FMValueAnimation; the input it receives is capped at 1.
 */
package com.norbetor.android.map.animator;

/**
 * 动画插值器：把时间进度 [0, 1] 变为数值进度
 */
public interface FMInterpolator {
    float getInterpolation(float input);
}
