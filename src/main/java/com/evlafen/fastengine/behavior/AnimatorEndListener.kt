/*
 * Wraps a Kotlin function as an Animator listener that reacts only to onAnimationEnd; the other
 * callbacks keep the adapter's empty bodies.
 */
package com.evlafen.fastengine.behavior

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Animator listener that hands the end of an animation (also a cancelled one) to onEnd.
 */
class AnimatorEndListener(private val onEnd: (Animator?) -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd(animation)
    }
}
