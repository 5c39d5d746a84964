/*
 * Slides its view vertically in step with nested scrolling. The view's translation follows the
 * scroll distance exactly and is clamped between 0 (fully shown) and its own height (fully
 * hidden).
 */
package com.evlafen.fastengine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

@Keep
public final class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public BottomNavigationBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // overriding this method to allow any vertical swipe movement
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Uses an exact comparison rather than a bitmask test, so a scroll that reports both axes
        // is refused.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    // override this method too so it catches events as the user scrolls up and down
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  V child,
                                  View target,
                                  int dx,
                                  int dy,
                                  int[] consumed,
                                  int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Adds dy to the current translation and clamps it. With height 56: translation 50, dy 10
        // gives 60, clamped to 56; translation 10, dy -20 gives -10, clamped to 0. consumed is
        // left untouched, so the content still scrolls by the full dy.
        child.setTranslationY(Math.max(0f, Math.min(child.getHeight(), child.getTranslationY() + dy)));
    }
}
