/*
 * Quadratic ease-out, 1 - (1 - t)²: t = 0.5 gives 0.75, and the rate of change falls to zero at t
 * = 1.
 */
package com.norbetor.android.map.animator;

/**
 * 减速插值器
 */
public class FMDecelerateInterpolator implements FMInterpolator {

    public FMDecelerateInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return 1f - (1f - input) * (1f - input);
    }
}
