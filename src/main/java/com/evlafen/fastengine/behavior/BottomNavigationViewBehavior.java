/*
 * Hides its view by animating it down by its own height when vertical scrolling moves forward, and
 * animates it back to 0 when scrolling reverses. The showing flag records which way the last
 * animation was started. Each direction change starts one 200 ms animation, and repeated events in
 * the same direction are ignored. onLayoutChild re-derives that flag from the view's current
 * translation.
 */
package com.evlafen.fastengine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

@Keep
public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    private int height;
    /**
     * True means the view is, or is animating to be, at translation 0.
     */
    private boolean showing;

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(
            CoordinatorLayout parent,
            View child,
            int layoutDirection) {
        // A layout pass keeps the view's translation, so it is shown only when not slid away.
        height = child.getHeight();
        showing = child.getTranslationY() == 0;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View directTargetChild,
            View target,
            int nestedScrollAxes,
            int type) {
        // Only a plain vertical nested scroll is accepted; anything else gets no further
        // callbacks.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Positive dy (moving toward later content) hides and negative dy shows; dy of 0 leaves
        // the state alone.
        if (dy > 0) {
            slideDown(child);
        } else if (dy < 0) {
            slideUp(child);
        }
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            View child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // The same rule applied to distance the content could not use, e.g. dragging on past the
        // end of a list still hides the view.
        if(dyUnconsumed > 0) {
            slideDown(child);
        } else if(dyUnconsumed < 0) {
            slideUp(child);
        }
    }

    private void slideUp(View child) {
        if (!showing) {
            child.clearAnimation();
            // A new translationY animation replaces any running one, so reversing mid-slide turns
            // the view around from where it is.
            child.animate().translationY(0).setDuration(200);
            showing = true;
        }
    }

    private void slideDown(View child) {
        if (showing) {
            child.clearAnimation();
            // Uses the view's height at this moment, so it ends just below its laid-out position.
            child.animate().translationY(child.getHeight()).setDuration(200);
            showing = false;
        }
    }
}
