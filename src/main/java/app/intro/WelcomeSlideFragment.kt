/*
 * Shows a static welcome layout and lets the intro library recolour it. The library reads the
 * default colour, then pushes colours through setBackgroundColor, which reaches the layout only
 * while the view exists.
 */
package app.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder
import com.tarks.fastengine.R

/**
 * The plain welcome slide that follows the first intro slide.
 */
class WelcomeSlideFragment :
        Fragment(),
        ISlideBackgroundColorHolder {

    /**
     * Kept so setBackgroundColor can reach the layout. It is null until onCreateView runs.
     */
    private var rootView: View? = null

    /**
     * Resolved on each call, so the fragment must be attached; requireActivity throws otherwise.
     */
    override fun getDefaultBackgroundColor() = ContextCompat.getColor(
            requireActivity(), R.color.intro_welcome_color)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_intro_welcome, container, false)
            .also { rootView = it }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference keeps the destroyed view from being held, and later colour calls
        // then do nothing.
        rootView = null
    }

    override fun setBackgroundColor(color: Int) {
        rootView?.findViewById<ConstraintLayout>(R.id.root_layout)?.setBackgroundColor(color)
    }
}
