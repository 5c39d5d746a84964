/*
 * Keeps a scrolling child's bottom padding tied to the app bar. The padding is the app bar's top
 * plus its total scroll range. With fixFooter set, the lowest top seen so far (minTop) is used
 * instead of the current top. Padding is written only while the child is visible, and the return
 * value reports whether it differed.
 */
package com.evlafen.fastengine.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
	public final boolean fixFooter;
	public AppBarLayout appBarLayout;
	/**
	 * Starts at MAX_VALUE so the first call always replaces it. After that it only decreases.
	 */
	public int minTop = Integer.MAX_VALUE;

	public FixScrollingFooterBehavior() {
		fixFooter = true;
	}

	public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		fixFooter = true;
	}

	@Override
	public final boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// The first dependency is cached and used for every later calculation, even if a different
		// view is passed later.
		if (appBarLayout == null) {
			appBarLayout = (AppBarLayout) dependency;
		}

		// super still positions the child against the app bar before the padding is worked out.
		super.onDependentViewChanged(parent, child, dependency);

		if (appBarLayout == null) {
			return false;
		}

		int top = appBarLayout.getTop();
		int scrollRange = appBarLayout.getTotalScrollRange();

		if (top < minTop) {
			minTop = top;
		}

		int targetPadding;
		// With scrollRange 200, collapsing sets minTop to -200. At top -100 the padding is 0 + ...
		// = 0. At top 0, minTop+range equals top, so the else branch gives 200.
		if (fixFooter && minTop + scrollRange != top) {
			targetPadding = minTop + scrollRange;
		} else {
			targetPadding = top + scrollRange;
		}

		boolean changed = false;
		if (targetPadding != child.getPaddingBottom()) {
			changed = true;
		}

		// Padding is only written while the child is visible, but the change is still reported, so
		// CoordinatorLayout treats the child as changed.
		if (changed && child.getVisibility() == View.VISIBLE) {
			child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), targetPadding);
			child.requestLayout();
		}

		return changed;
	}
}
