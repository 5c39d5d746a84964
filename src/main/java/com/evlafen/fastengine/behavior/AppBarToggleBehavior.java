/*
 * Standard AppBarLayout behavior gated by a public flag. While enabled is false, starting a nested
 * scroll, intercepting touches and nested flings each return false without calling super, so the
 * app bar ignores drags, scrolling content and flings. When the flag is true every call goes
 * straight to the superclass.
 */
package com.evlafen.fastengine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarToggleBehavior extends AppBarLayout.Behavior {
    /**
     * Read on every event, so it can be flipped at runtime. Only the start of a nested scroll is
     * gated, so clearing it does not end a nested scroll that was already accepted.
     */
    public boolean enabled = true;

    public AppBarToggleBehavior() {
        super();
    }

    public AppBarToggleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        // Short-circuit evaluation means super is not consulted at all while disabled.
        return enabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        // Returning false leaves the touch stream to the child views instead of letting the app
        // bar take the drag.
        return enabled && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout,
                                 @NonNull AppBarLayout child,
                                 @NonNull View target, float velocityX,
                                 float velocityY, boolean consumed) {
        // Refusing here also keeps the app bar from snapping open or closed on a fling.
        return enabled && super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
