/*
 * Turns touch input into map operations. onTouchEvent ignores events until getFMMap has created
 * the map and a native view exists. It then feeds the scale detector, handles two-finger rotation
 * and tilt itself, and passes the event to the gesture detector for drags, flings, taps and long
 * presses. Each change is followed by updateMap. A fling runs as a named value animation that any
 * new touch-down cancels.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMAnimationFactory;
import com.norbetor.android.map.animator.FMDecelerateInterpolator;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.utils.FMMath;

/**
 * 地图视图：承载渲染视图，并把触摸变为地图操作：单指拖动平移（松手后惯性滑动）、双指缩放与旋转、
 * 双指上下拖动倾斜（可关闭），单击与长按交给点中节点所在图层。
 */
public class FMMapView extends RelativeLayout {
    /**
     * Name of the fling in the shared animation factory, so a new fling replaces the old one and
     * stopGestureAnimation can find it.
     */
    private static final String FLING = "anim_fm_fling";

    private FMMap map;
    private final FMMapGestureEnableController gestureEnableController = new FMMapGestureEnableController();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * NaN means there is no previous two-finger sample; the first sample only records the angle
     * and midpoint.
     */
    private float lastAngle = Float.NaN;
    /**
     * Midpoint Y of the previous two-finger sample; it has meaning only while lastAngle is not
     * NaN.
     */
    private float lastMiddleY;

    public FMMapView(Context context) {
        this(context, null);
    }

    public FMMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so
                // adding them to the current point gives the previous finger position. Translating
                // from that point to the current one keeps the map under the finger. Example: the
                // finger is now at (100, 200) after moving 10 px right, so distanceX is -10 and
                // the start point is (90, 200). Multi-finger scrolls are left to scaling and
                // rotation.
                if (e2.getPointerCount() == 1) {
                    map.translate(new FMScreenCoord(e2.getX() + distanceX, e2.getY() + distanceY),
                            new FMScreenCoord(e2.getX(), e2.getY()));
                    map.updateMap();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(e2, velocityX, velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return gesture(FMGesture.SINGLETAP, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                gesture(FMGesture.LONGPRESS, e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is relative to the previous scale event, so each call applies
                // an incremental zoom.
                map.zoom(detector.getScaleFactor());
                map.updateMap();
                return true;
            }
        });
    }

    /**
     * @return 这个视图的地图控制器，首次调用时创建
     */
    public FMMap getFMMap() {
        // Created lazily; onTouchEvent returns false until this has been called.
        if (map == null) {
            map = new FMMap(this);
        }
        return map;
    }

    public FMMapGestureEnableController getFMMapGestureEnableController() {
        return gestureEnableController;
    }

    /**
     * 停止惯性滑动
     */
    public void stopGestureAnimation() {
        FMAnimationFactory.getFactory().destroyFMValueAnimation(FLING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view is not sent the rest of that gesture.
        if (map == null || map.getViewHandle() == 0) return false;
        // A new touch-down stops any running fling, so the finger takes over at once.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) stopGestureAnimation();
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 2) {
            // Angle in radians of the line from the first pointer to the second. The change from
            // the previous sample is passed to rotate, so a move from 0.2 to 0.3 rotates by 0.1.
            float angle = (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
            float middleY = (event.getY(0) + event.getY(1)) / 2;
            if (!Float.isNaN(lastAngle)) {
                map.rotate(angle - lastAngle);
                if (gestureEnableController.isEnableMapTilt()) {
                    // The tilt step is the midpoint's vertical move as a fraction of the view
                    // height: 80 px on an 800 px view passes 0.1.
                    map.incline((middleY - lastMiddleY) / getHeight());
                }
                map.updateMap();
            }
            lastAngle = angle;
            lastMiddleY = middleY;
        } else {
            // Any pointer count other than two resets the baseline, so a later two-finger touch
            // does not jump.
            lastAngle = Float.NaN;
        }
        // The gesture detector sees every event, including two-finger ones; onScroll checks the
        // pointer count.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 单击或长按：交给点中的节点所在的图层
     */
    private boolean gesture(FMGesture gesture, MotionEvent e) {
        // Only a picked node leads to dispatch; a tap on empty map returns false. The same event
        // fills both event slots, and distances and velocities are zero.
        Object node = map.pick(e.getX(), e.getY());
        return node != null && map.dispatchGesture(gesture, node, e, e, 0, 0, 0, 0);
    }

    /**
     * 按松手时的速度继续平移，0.5 秒内减速停下
     */
    private void fling(MotionEvent e, float velocityX, float velocityY) {
        final FMMapCoord from = map.toFMMapCoord(0, new FMScreenCoord(e.getX(), e.getY()));
        // Fling velocity is in pixels per second, and a quarter of it sets the end point. For
        // example, 2000 px/s moves the end 500 px from the release point.
        FMMapCoord to = map.toFMMapCoord(0, new FMScreenCoord(e.getX() + velocityX / 4, e.getY() + velocityY / 4));
        FMValueAnimation animation = FMAnimationFactory.getFactory().createFMValueAnimation(FLING);
        animation.setInterpolator(new FMDecelerateInterpolator());
        animation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String name) {
            }

            @Override
            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                // Each frame translates by the change since the previous frame, so the total
                // movement over the animation is the end point minus the start point.
                JniView.translateWithChangedMapCoord(map.getViewHandle(),
                        FMMath.subtract((FMMapCoord) endValue, (FMMapCoord) startValue));
                map.updateMap();
            }

            @Override
            public void afterAnimation(String name) {
            }
        });
        // The 500 ms duration and the decelerating interpolator make most of the movement happen
        // early.
        animation.ofPosition(from, to).setDuration(500).start();
    }
}
