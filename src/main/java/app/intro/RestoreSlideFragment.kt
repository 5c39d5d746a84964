/*
 * Builds the restore step of the intro flow. The view inflated in onCreateView is kept so
 * setBackgroundColor can repaint its root layout, and the restore button gets a click listener
 * built from this fragment and that button. The nested RestoreResultHandler takes two flags. On a
 * direct, successful result it shows the number of stored providers in a toast and moves the intro
 * pager on, reading the store that onCreate creates.
 */
package app.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import com.github.paolorotolo.appintro.ISlideBackgroundColorHolder
import com.google.android.material.button.MaterialButton
import com.tarks.fastengine.R
import com.evlafen.fastengine.intro.IntroActivity
import com.evlafen.fastengine.provider.SearchProviderStore

class RestoreSlideFragment :
        Fragment(),
        ISlideBackgroundColorHolder {
    companion object {
        const val initialValue = 0
    }

    /**
     * Holds the view made in onCreateView so setBackgroundColor can reach the root layout; until
     * then it is null and color changes are dropped.
     */
    private var view: View? = null

    @Suppress("MemberVisibilityCanBePrivate")
    lateinit var providerStore: SearchProviderStore

    private val fragmentPromptDialogs = mutableMapOf<Any, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists, so the result handler can read the stored provider count
        // later; requireContext throws if the fragment is not attached.
        providerStore = SearchProviderStore(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fragmentPromptDialogs.clear()
    }

    override fun getDefaultBackgroundColor() = ContextCompat.getColor(
            requireActivity(), R.color.intro_restore_color)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        (activity as? SlideHost?)?.onSlideSelected()

        val view = inflater.inflate(R.layout.layout_intro_restore, container, false)
        val restoreButton = view.findViewById<MaterialButton>(R.id.restore_button)
        restoreButton.visibility = View.VISIBLE
        restoreButton.setOnClickListener(
            RestoreClickListener(this, restoreButton)
        )

        return view.also { this.view = it }
    }

    override fun setBackgroundColor(color: Int) {
        view?.findViewById<ConstraintLayout>(R.id.root_layout)?.let {
            it.setBackgroundColor(color)
        }
    }

    class RestoreResultHandler(
        private val fragment: RestoreSlideFragment,
        private val restoreButton: MaterialButton

    ) : (Boolean, Boolean) -> Unit {
        /**
         * Acts only when both flags are true and the host is an IntroActivity; any other
         * combination, or a detached fragment, leaves the slide as it is.
         */
        override fun invoke(direct: Boolean, successful: Boolean) {
            val introActivity = fragment.activity as? IntroActivity

            if (direct && successful && introActivity != null) {
                // For example, with three stored providers the toast string is formatted with 3.
                Toast.makeText(
                    restoreButton.context,
                    fragment.getString(R.string.intro_restore_toast_done).format(
                        fragment.providerStore.loadProviders().size
                    ),
                    Toast.LENGTH_SHORT
                ).show()

                introActivity.pager.goToNextSlide()
            }
        }
    }
}
