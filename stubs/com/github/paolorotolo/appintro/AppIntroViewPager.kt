package com.github.paolorotolo.appintro

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * Stand-in for AppIntro's AppIntroViewPager (AppIntro for AndroidX is not served): the ViewPager
 * that pages AppIntro2's slides.
 */
class AppIntroViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /** Moves one slide on; on the last slide it stays there. */
    fun goToNextSlide() {
        setCurrentItem(currentItem + 1, true)
    }
}
