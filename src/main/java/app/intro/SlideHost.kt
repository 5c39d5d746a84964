/*
 * A one-method callback from a slide to its host activity.
 */
package app.intro

/**
 * What an intro slide calls on its host activity: told when the slide's view is made.
 */
interface SlideHost {
    fun onSlideSelected()
}
