/*
 * Shows recent search queries as removable chips in a centered flexbox list, plus either tutorial
 * guide overlays or a banner ad. Arguments are read in onCreate, and onCreateView builds the
 * settings, query history and ChipAdapter that the chip lambdas and updateItems later depend on.
 * Chip taps go to the host activity only when it implements ScrollListener. Closing a chip deletes
 * the query, reloads the history and applies the change through a DiffUtil pass instead of a full
 * rebind.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.search.SearchKeyword
import app.search.SearchSuggestions
import app.settings.AppSettings
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.chip.Chip
import com.tarks.fastengine.R
import com.evlafen.fastengine.webview.ScrollListener

class RecentSearchFragment : Fragment(), HomeCallback {

    companion object {
        @JvmField  // Java 兼容性
        val DEFAULT_VALUE = 0;
    }

    var rootView: View? = null
        private set
    @JvmField var preferences: AppSettings? = null
    private var searchHistory: SearchSuggestions? = null
    /**
     * Defaults to true but is always overwritten in onCreate from the arguments.
     */
    private var showTutorial = true
    private var uniqueId = -1

    private val cachedViews = LinkedHashMap<Any, Any>()
    private var searchItems: List<SearchKeyword> = emptyList()
    private var adView: AdView? = null
    private var topGuide: View? = null
    private var bottomGuide: View? = null

    // RecyclerView的适配器
    private var chipAdapter: ChipAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getBoolean returns false for a missing key, so the tutorial shows only when the
        // argument is present and true.
        showTutorial = arguments?.getBoolean("showTutorial") ?: false
        // Falls back to -1 only when there are no arguments at all; a bundle without "uniqueID"
        // yields 0.
        uniqueId = arguments?.getInt("uniqueID") ?: -1
        arguments?.getBoolean("hideAd")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.layout_home, container,  /*not attach parent*/
            false
        );

        val context = inflater.context

        preferences = AppSettings(context)
        searchHistory = SearchSuggestions(
            context,
            preferences!!.recentSize, 5
        )

        // Builds the list the adapter starts with, so any list passed to updateItems before this
        // point is replaced here.
        searchItems = searchHistory!!.loadQueries(true)
        // Clicks do nothing unless the activity implements ScrollListener; the second flag chooses
        // which of the two mask values is sent with the tapped text.
        val chipClickLambda: (String, Boolean) -> Unit = { text, exploreChanged ->
            if (activity is ScrollListener) {
                val mask =
                    if (exploreChanged) -27 else -28
                (activity as ScrollListener).onRecentSearchClicked(text, mask)
            }
        }

        // Reloads from the history after removing, so the chips show what is stored rather than
        // the old list minus one item.
        val chipCloseLambda: (String) -> Unit = { text ->
            searchHistory!!.removeQuery(text)
            updateItems(searchHistory!!.loadQueries(true))
            if(activity is ScrollListener) {
                (activity as ScrollListener).onRecentSearchRemoved()
            }
        }

        chipAdapter = ChipAdapter(
            items = searchItems,
            onChipClick = chipClickLambda,
            onChipClose = chipCloseLambda
        )

        val recyclerView: RecyclerView = view.findViewById(R.id.recent_search_list)
        // The chip count changes with every update, so the list's size may change as its contents
        // change.
        recyclerView.setHasFixedSize(false)

        val flexboxLayoutManager = FlexboxLayoutManager(context)
        // 仅在值变化时更新
        if (flexboxLayoutManager.justifyContent != JustifyContent.CENTER) {
            flexboxLayoutManager.justifyContent = JustifyContent.CENTER
        }
        recyclerView.layoutManager = flexboxLayoutManager
        recyclerView.adapter = chipAdapter
        recyclerView.addOnLayoutChangeListener(RecyclerViewLayoutListener(recyclerView))

        bottomGuide = view.findViewById(R.id.bottomguide_layout)
        topGuide = view.findViewById(R.id.topguide_layout)
        // Without the tutorial the guides are hidden and the banner ad is requested. With it, once
        // the root is laid out, the bottom guide's top margin is the root height minus 120.
        if (!showTutorial) {
            hideGuides()

            adView = view.findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            adView!!.loadAd(adRequest)
        } else {
            // The layout must contain the bottom guide with ConstraintLayout params, because this
            // cast is non-nullable and would throw otherwise.
            val layoutParams =
                bottomGuide?.layoutParams as ConstraintLayout.LayoutParams
            // The height is known only after layout; for a root 1920 px tall the margin becomes
            // 1800. Reassigning layoutParams makes the change take effect.
            view.doOnLayout {
                layoutParams.topMargin = view.height - 120
                bottomGuide?.layoutParams = layoutParams
            }
        }

        val adLayout: RelativeLayout = view.findViewById(R.id.ad_layout)
        val adCloseButton: ImageButton = view.findViewById(R.id.ad_close_button)

        // 是新版本显示
        if (!preferences!!.isNewVersion()) {
            // The ad area is found and hidden this way regardless of whether the tutorial is
            // showing.
            adLayout.visibility = View.GONE
        }

        // 关闭广告
        adCloseButton.setOnClickListener(ClickHandler(0, this))
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        cachedViews.clear();
    }

    /**
     * Returns the id read from the arguments in onCreate.
     */
    override fun getUniqueId(): Int {
        return uniqueId;
    }

    /**
     * Acts only while the top guide exists and is visible; the bottom guide's own visibility is
     * not checked and it is hidden along with the top one.
     */
    fun hideGuides() {
        if (topGuide != null && topGuide?.visibility == View.VISIBLE) {
            topGuide?.visibility = View.GONE
            bottomGuide?.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null until onCreateView has returned a view.
        rootView = view
    }

    /**
     * Before onCreateView the new list is only stored; afterwards it is diffed against the
     * adapter's current list.
     */
    fun updateItems(u: List<SearchKeyword>) {
        if (chipAdapter == null) {
            searchItems = u
        } else {
            val diffCallback = SearchDiffCallback(chipAdapter!!.items!!, u)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // The adapter must hold the new list before updates are dispatched, because the
            // rebinds they trigger read items by position. For old [a, b, c] and new [a, c], a
            // single removal at position 1 is dispatched.
            chipAdapter!!.items = u
            diffResult.dispatchUpdatesTo(chipAdapter!!)
        }
    }

    /**
     * Items are nullable but are dereferenced with !!, so the list must be set before the adapter
     * is bound or counted.
     */
    class ChipAdapter(
        var items: List<SearchKeyword>?,
        @JvmField
        val onChipClick: (text: String, showIncognito: Boolean) -> Unit,
        @JvmField
        val onChipClose: (text: String) -> Unit
    ) : RecyclerView.Adapter<ChipAdapter.ChipViewHolder>() {

        /**
         * chipText keeps the untrimmed keyword for the listeners, while the chip shows a trimmed
         * copy.
         */
        class ChipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val chip: Chip = view.findViewById(R.id.chip)
            @JvmField
            var chipText: String = ""
        }

        override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
            val item = items!![position]
            holder.chipText = item.keyword
            // The keyword " news " is displayed as "news", while chipText still holds " news ".
            val chipText = holder.chipText.trim()
            holder.chip.text = chipText
            // 设置一般的点击事件
            holder.chip.setOnClickListener(ChipClickListener(holder, this))

            // 关闭按钮的点击事件
            holder.chip.setOnCloseIconClickListener(ChipCloseClickListener(holder,this))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.content_recent_item, parent, false
            )
            return ChipViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items!!.size
        }
    }

    /**
     * Rows count as the same item when their keyword matches, and as unchanged when their hashCode
     * values are equal, in which case they are not rebound.
     */
    class SearchDiffCallback(
        val oldItems: List<SearchKeyword>,
        val newItems: List<SearchKeyword>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].keyword == newItems[newItemPosition].keyword
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].hashCode() == newItems[newItemPosition].hashCode()
        }
    }
}
