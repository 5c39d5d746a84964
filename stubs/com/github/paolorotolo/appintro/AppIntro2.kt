package com.github.paolorotolo.appintro

import android.animation.ArgbEvaluator
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tarks.fastengine.R
import kotlin.math.abs

/**
 * Stand-in for AppIntro's AppIntro2 (com.github.paolorotolo.appintro; AppIntro for AndroidX is not
 * served): an activity that pages the added slides, with skip, next and done buttons. It asks the
 * permissions given to askForPermissions when their slide (counted from 1) is reached, blends the
 * colours of ISlideBackgroundColorHolder slides while paging, and calls onSlideChanged,
 * onSkipPressed and onDonePressed. Only the members the app uses.
 */
abstract class AppIntro2 : AppCompatActivity() {
    private val fragments = ArrayList<Fragment>()
    private val permissionSlides = ArrayList<Pair<Array<String>, Int>>()
    private val askedSlides = HashSet<Int>()
    private val argbEvaluator = ArgbEvaluator()
    private var currentSlide = 0

    lateinit var pager: AppIntroViewPager
        private set
    private lateinit var skipButton: View
    private lateinit var nextButton: View
    private lateinit var doneButton: View
    private lateinit var indicator: TextView

    private val adapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position]

            // After a re-creation the fragment manager hands back the restored slides: keep those.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                super.instantiateItem(container, position).also { fragments[position] = it as Fragment }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.appintro_layout)
        pager = findViewById(R.id.appintro_pager)
        skipButton = findViewById(R.id.appintro_skip)
        nextButton = findViewById(R.id.appintro_next)
        doneButton = findViewById(R.id.appintro_done)
        indicator = findViewById(R.id.appintro_indicator)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                blendColors(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                val old = fragments.getOrNull(currentSlide)
                currentSlide = position
                onSlideChanged(old, fragments.getOrNull(position))
                slideReached()
            }
        })
        skipButton.setOnClickListener { onSkipPressed(fragments.getOrNull(pager.currentItem)) }
        nextButton.setOnClickListener { pager.goToNextSlide() }
        doneButton.setOnClickListener { onDonePressed(fragments.getOrNull(pager.currentItem)) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        currentSlide = pager.currentItem
        onSlideChanged(null, fragments.getOrNull(currentSlide))
        slideReached()
    }

    fun addSlide(fragment: Fragment) {
        fragments.add(fragment)
        adapter.notifyDataSetChanged()
        updateButtons()
    }

    /** Pages with a cross-fade instead of a slide. */
    fun setFadeAnimation() {
        pager.setPageTransformer(true) { page, position ->
            if (position <= -1f || position >= 1f) {
                page.translationX = 0f
                page.alpha = 0f
            } else {
                page.translationX = page.width * -position
                page.alpha = 1f - abs(position)
            }
        }
    }

    /** Asks the permissions when slide number slidesNumber (from 1) is reached. */
    fun askForPermissions(permissions: Array<String>, slidesNumber: Int) {
        if (slidesNumber > 0) permissionSlides.add(Pair(permissions, slidesNumber))
    }

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onSkipPressed(currentFragment: Fragment?) {}

    open fun onSlideChanged(oldFragment: Fragment?, newFragment: Fragment?) {}

    private fun slideReached() {
        updateButtons()
        val position = pager.currentItem
        for ((permissions, slidesNumber) in permissionSlides) {
            if (slidesNumber != position + 1 || !askedSlides.add(slidesNumber)) continue
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), slidesNumber)
        }
    }

    private fun updateButtons() {
        if (!::pager.isInitialized) return
        val last = pager.currentItem >= fragments.size - 1
        skipButton.visibility = if (last) View.GONE else View.VISIBLE
        nextButton.visibility = if (last) View.GONE else View.VISIBLE
        doneButton.visibility = if (last) View.VISIBLE else View.GONE
        // Shows a text count, such as 3 / 5 on the third of five slides, where AppIntro2 draws
        // dots by default; with no slides the text is empty.
        indicator.text = if (fragments.isEmpty()) "" else "${pager.currentItem + 1} / ${fragments.size}"
    }

    private fun blendColors(position: Int, offset: Float) {
        // Only slides attached to the pager know their colour and have a view to paint.
        val current = fragments.getOrNull(position)?.takeIf { it.isAdded } as? ISlideBackgroundColorHolder ?: return
        val next = fragments.getOrNull(position + 1)?.takeIf { it.isAdded } as? ISlideBackgroundColorHolder
        if (next == null) {
            current.setBackgroundColor(current.getDefaultBackgroundColor())
            return
        }
        val color = argbEvaluator.evaluate(offset, current.getDefaultBackgroundColor(), next.getDefaultBackgroundColor()) as Int
        current.setBackgroundColor(color)
        next.setBackgroundColor(color)
    }
}
