package com.github.paolorotolo.appintro

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.model.SliderPage

/**
 * Stand-in for AppIntro's AppIntro2Fragment (AppIntro for AndroidX is not served): a slide showing a
 * SliderPage's title, image and description in its colours.
 */
class AppIntro2Fragment : Fragment(), ISlideBackgroundColorHolder {
    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESC = "desc"
        private const val ARG_DRAWABLE = "drawable"
        private const val ARG_BG_COLOR = "bg_color"
        private const val ARG_TITLE_COLOR = "title_color"
        private const val ARG_DESC_COLOR = "desc_color"

        @JvmStatic
        fun newInstance(sliderPage: SliderPage): AppIntro2Fragment {
            val args = Bundle()
            args.putCharSequence(ARG_TITLE, sliderPage.title)
            args.putCharSequence(ARG_DESC, sliderPage.description)
            args.putInt(ARG_DRAWABLE, sliderPage.imageDrawable)
            args.putInt(ARG_BG_COLOR, sliderPage.bgColor)
            args.putInt(ARG_TITLE_COLOR, sliderPage.titleColor)
            args.putInt(ARG_DESC_COLOR, sliderPage.descColor)
            return AppIntro2Fragment().apply { arguments = args }
        }
    }

    /**
     * Builds the slide in code, with a 28sp bold title, a 16sp description and 32dp padding
     * (doubled at the bottom), where AppIntro inflates its own slide layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = inflater.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).toInt()

        val title = TextView(context).apply {
            text = args.getCharSequence(ARG_TITLE)
            setTextColor(args.getInt(ARG_TITLE_COLOR))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
            setTypeface(typeface, Typeface.BOLD)
            gravity = Gravity.CENTER
        }
        val image = ImageView(context).apply {
            val drawable = args.getInt(ARG_DRAWABLE)
            if (drawable != 0) setImageResource(drawable)
            adjustViewBounds = true
            setPadding(0, padding, 0, padding)
        }
        val description = TextView(context).apply {
            text = args.getCharSequence(ARG_DESC)
            setTextColor(args.getInt(ARG_DESC_COLOR))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding * 2)
            setBackgroundColor(getDefaultBackgroundColor())
            val wrap = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title, wrap)
            addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(description, LinearLayout.LayoutParams(wrap))
        }
    }

    override fun getDefaultBackgroundColor(): Int = requireArguments().getInt(ARG_BG_COLOR)

    override fun setBackgroundColor(backgroundColor: Int) {
        view?.setBackgroundColor(backgroundColor)
    }
}
