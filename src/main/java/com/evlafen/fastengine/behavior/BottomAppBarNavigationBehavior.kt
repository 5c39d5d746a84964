/*
 * Hides and reveals a BottomAppBar from nested scroll events inside a CoordinatorLayout.
 * onLayoutChild records how far the bar must move to leave the screen, and onNestedScroll turns
 * each scroll step into a direction. slideUp and slideDown then animate translationY between 0 and
 * that offset, and cancel any running animation first.
 */
package com.evlafen.fastengine.behavior

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import com.google.android.material.bottomappbar.BottomAppBar

/**
 * skipZeroScroll makes scroll steps with no consumed distance be ignored instead of being read
 * from the unconsumed distance.
 */
class BottomAppBarNavigationBehavior(
    context: Context, private var skipZeroScroll: Boolean
) : BottomAppBar.Behavior(context, null) {

    private val autoHideEnabled = true
    private var hiddenOffset = -1
    /**
     * Records the direction of the latest request, set before its animation starts, so scroll
     * events arriving mid-animation already see the new direction.
     */
    private var slideState = STATE_SLIDING_UP
    private var currentAnimator: ViewPropertyAnimator? = null


    @SuppressLint("WrongConstant")
    override fun slideUp(child: BottomAppBar) {
        // Cancelling the running animation first stops two animations from fighting over
        // translationY.
        currentAnimator?.let {
            it.cancel()
            child.clearAnimation()
        }

        slideState = STATE_SLIDING_UP
        currentAnimator = child.animate()
            .setInterpolator(LinearOutSlowInInterpolator())
            .setDuration(225L)
            .translationY(0F)
            .setListener(AnimatorEndListener(SlideUpEndListener()))
    }

    private inner class SlideUpEndListener : (Animator?) -> Unit {
        override fun invoke(animator: Animator?) {
            currentAnimator = null
        }
    }

    override fun slideDown(child: BottomAppBar) {
        currentAnimator?.let {
            it.cancel()
            child.clearAnimation()
        }

        slideState = STATE_SLIDING_DOWN
        currentAnimator = child.animate()
            .setInterpolator(FastOutLinearInInterpolator())
            .setDuration(175L)
            .translationY(hiddenOffset.toFloat())
            .setListener(AnimatorEndListener(SlideDownEndListener()))
    }

    private inner class SlideDownEndListener: (Animator?) -> Unit {
        override fun invoke(animator: Animator?) {
            currentAnimator = null
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        bab: BottomAppBar,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        @ViewCompat.NestedScrollType type: Int,
        consumed: IntArray
    ) {
        // A step that moved the content uses dyConsumed as is; otherwise the unconsumed distance
        // is used with its sign flipped, e.g. dyUnconsumed = -5 gives delta = 5.
        val delta = if (dyConsumed != 0) dyConsumed
        else {
            if (skipZeroScroll) return
            dyUnconsumed * -1
        }

        // With autoHideEnabled true this reduces to: sliding up and delta >= 0 slides down,
        // sliding down and delta <= 0 slides up, anything else does nothing. For example
        // dyConsumed = 12 hides a shown bar, and -8 shows a hidden one. A delta of 0 passes both
        // tests and so reverses the current state.
        if (slideState == STATE_SLIDING_DOWN || !((delta < 0) xor autoHideEnabled)) {
            if (slideState != STATE_SLIDING_UP && ((delta > 0) xor autoHideEnabled))
                slideUp(bab)
        }
        else slideDown(bab)
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: BottomAppBar,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onLayoutChild(
        coordinatorLayout: CoordinatorLayout,
        bab: BottomAppBar,
        layoutDirection: Int
    ): Boolean {
        val lp = bab.layoutParams as ViewGroup.MarginLayoutParams
        // Offset is the measured height plus the bottom margin, with a negative margin counted as
        // 0, so a 56 px bar with a 16 px margin slides 72 px. It is recomputed on each layout, and
        // until then it stays -1.
        hiddenOffset = bab.measuredHeight + lp.bottomMargin.coerceAtLeast(0)

        return super.onLayoutChild(coordinatorLayout, bab, layoutDirection)
    }

}

private const val STATE_SLIDING_DOWN = 1
private const val STATE_SLIDING_UP = 2
