package com.github.paolorotolo.appintro.model

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Stand-in for AppIntro's model.SliderPage (AppIntro for AndroidX is not served): what an
 * AppIntro2Fragment shows.
 */
class SliderPage(
    val title: CharSequence?,
    val description: CharSequence?,
    @DrawableRes val imageDrawable: Int,
    @ColorInt val bgColor: Int,
    @ColorInt val titleColor: Int,
    @ColorInt val descColor: Int
)
