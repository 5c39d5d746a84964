/*
 * Before the standard positioning, shrinks the child's layout height by how far the dependency's
 * bottom sits below the child's top.
 */
package com.evlafen.fastengine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class ViewPagerScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {
    public ViewPagerScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)child.getLayoutParams();
        // Child top 100 and height 800 with dependency bottom 150 gives an overlap of 50 and a
        // height of 750. A bottom above the child's top makes the overlap negative, so the height
        // grows.
        params.height = child.getHeight() - (dependency.getBottom() - child.getTop());
        child.setLayoutParams(params);
        child.requestLayout();
        super.onDependentViewChanged(parent, child, dependency);
		// Reports no change whatever super returned.
		return false;
    }
}
