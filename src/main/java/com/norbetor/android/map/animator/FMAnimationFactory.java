/*
 * Process-wide registry from names to value animations. Every method synchronizes on the single
 * instance. Replacing, removing or clearing an entry always stops the animation that leaves the
 * registry.
 */
package com.norbetor.android.map.animator;

import java.util.HashMap;
import java.util.Map;

/**
 * 动画工厂：按名称管理地图动画
 */
public class FMAnimationFactory {
    private static final FMAnimationFactory factory = new FMAnimationFactory();

    /**
     * Keyed by name. An entry stays until it is replaced, destroyed or cleared, even after its
     * animation has finished.
     */
    private final Map<String, FMValueAnimation> animations = new HashMap<>();

    private FMAnimationFactory() {
    }

    public static FMAnimationFactory getFactory() {
        return factory;
    }

    /**
     * @return 该名称的动画，没有时为 null
     */
    public synchronized FMValueAnimation getFMValueAnimation(String name) {
        return animations.get(name);
    }

    /**
     * 新建该名称的动画，替换（并停止）同名的旧动画
     */
    public synchronized FMValueAnimation createFMValueAnimation(String name) {
        FMValueAnimation animation = new FMValueAnimation(name);
        FMValueAnimation old = animations.put(name, animation);
        if (old != null) old.stop();
        return animation;
    }

    /**
     * 停止并移除该名称的动画
     */
    public synchronized void destroyFMValueAnimation(String name) {
        FMValueAnimation animation = animations.remove(name);
        if (animation != null) animation.stop();
    }

    /**
     * 停止并移除所有动画
     */
    public synchronized void clear() {
        // Every entry is stopped before clearing, so none keeps posting frames after removal.
        for (FMValueAnimation animation : animations.values()) {
            animation.stop();
        }
        animations.clear();
    }
}
