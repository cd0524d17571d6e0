/*
 * Identity mapping and FMValueAnimation's default, so value progress equals time progress.
 */
package com.norbetor.android.map.animator;

/**
 * 匀速插值器
 */
public class FMLinearInterpolator implements FMInterpolator {

    public FMLinearInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
