package com.github.paolorotolo.appintro

import androidx.annotation.ColorInt

/**
 * Stand-in for AppIntro's ISlideBackgroundColorHolder (AppIntro for AndroidX is not served): a slide
 * that tells its default background colour and takes the colour AppIntro2 blends while paging.
 */
interface ISlideBackgroundColorHolder {
    @ColorInt
    fun getDefaultBackgroundColor(): Int

    fun setBackgroundColor(@ColorInt backgroundColor: Int)
}
