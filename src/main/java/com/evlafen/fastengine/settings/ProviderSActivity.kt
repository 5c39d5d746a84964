/*
 * Settings screen that edits the ordered list of search providers in memory and checks it against
 * the stored snapshot before leaving. onCreate loads the stored list twice: once as per-item hash
 * codes for change detection, and once as the mutable providers list that ProviderAdapter shows
 * and reorders by drag. Adding a provider opens ProvItemActivity with a blank provider and the
 * next index, and onActivityResult inserts or replaces at the returned index after a duplicate
 * check. Saving is handed to ProviderSaveClickListener on the floating button. Back and up both go
 * through confirmExit, which asks before discarding any difference.
 */
package com.evlafen.fastengine.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.settings.ProviderDeleteClickListener
import app.settings.ProviderItemClickListener
import app.settings.ProviderSaveClickListener
import app.store.ProUnlocker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.ProvItemActivity
import com.evlafen.fastengine.provider.SearchProviderStore
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder

class ProviderSActivity : AppCompatActivity() {

    /**
     * Hash codes of the providers as stored when the screen opened, one per position; confirmExit
     * compares the current list against these.
     */
    var originalHashes = emptyList<Int>()
    @JvmField
    var providers: MutableList<SearchProviderStore.SearchProvider> = mutableListOf()
    lateinit var providerStore: SearchProviderStore

    lateinit var wrapperAdapter: RecyclerView.Adapter<*>
    lateinit var dragDropManager: RecyclerViewDragDropManager

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sprovider)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        providerStore = SearchProviderStore(this)

        // Kept as plain hash values, so later in-place edits to providers cannot change the
        // snapshot.
        originalHashes = providerStore.loadProviders().map { it.hashCode() }
        providers = providerStore.loadProviders().toMutableList()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // drag & drop manager
        dragDropManager = RecyclerViewDragDropManager()
        val adapter = ProviderAdapter(providers, this)
        val manager = dragDropManager
        // wrap the adapter so that its items can be dragged
        wrapperAdapter = manager.createWrappedAdapter(adapter)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = (layoutManager)
            // The RecyclerView gets the wrapped adapter rather than ProviderAdapter so the drag
            // manager can intercept touches and map positions.
            this.adapter = wrapperAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // attach the drag & drop manager to the list
        manager.attachRecyclerView(recyclerView)

        recyclerView.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))

        // The drawable is wrapped and mutated before tinting so the tint does not spread to other
        // users of the same drawable resource.
        DrawableCompat.wrap(findViewById<FloatingActionButton>(R.id.fab).apply {
            setOnClickListener(ProviderSaveClickListener(this@ProviderSActivity))
        }.drawable).mutate().setTint(ContextCompat.getColor(this, R.color.fabDrawableColor))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.provides_menu, menu)
        menu?.findItem(R.id.add_provider)?.let {
            val drawableIcon = DrawableCompat.wrap(it.icon).mutate()
            drawableIcon.setTint(ContextCompat.getColor(this, R.color.fabDrawableColor))
            it.icon = drawableIcon
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1042 is the request code used when launching ProvItemActivity below. Any other request
        // or result code leaves the list unchanged.
        if (requestCode == 1042 && resultCode == 1044) {
            data ?: return

            // itemps is the target index: providers.size means append, and a smaller index means
            // replace. It reads as -1 when the extra is missing.
            val position = data.getIntExtra("itemps", -1)
            // provider is null when provname is absent, and the other three extras are then never
            // read.
            val provider = data.getStringExtra("provname")?.let { name ->
                SearchProviderStore.SearchProvider(
                    name,
                    data.getStringExtra("provurl")!!,
                    data.getStringExtra("provsearchu")!!,
                    data.getStringExtra("provfavicon")!!
                )
            }

            // the same provider already exists at another position
            if (providers.contains(provider) && (position == providers.size || providers[position] != provider)) {
                MaterialDialog(this).apply {
                    message(R.string.item_duplicate_desc)
                    positiveButton(android.R.string.ok)
                }.show()
                return
            }

            if (position < 0) return
            // An index past the end of the list is ignored.
            if (position > providers.size) return
            if (position == providers.size) providers.add(provider!!)
            else providers[position] = provider!!
            // The notification goes to the wrapper because it maps positions for the drag manager.
            wrapperAdapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        confirmExit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                confirmExit()
            }
            R.id.add_provider -> {
                // At six or more providers, adding stops here and the dialog offers to open the
                // ".pro" package instead.
                if (providers.size >= 6) {
                    MaterialDialog(this).apply {
                        title(R.string.free_limit_title)
                        message(R.string.free_limit_desc)
                        positiveButton(android.R.string.ok)
                        negativeButton(R.string.ad_play_buy_button) {
                            ProUnlocker.openPackage(context, context.packageName + ".pro")
                        }
                    }.show()
                    return true
                }
                // A new entry starts with empty text fields, a default Base64 favicon and itemps
                // equal to the current size, which onActivityResult reads as an append.
                val bundle = Bundle().apply {
                    putString("provname", "")
                    putString("provurl", "")
                    putString("provsearchu", "")
                    putString("provfavicon", "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==")
                    putInt("itemps", providers.size)
                }
                val intent = Intent(this, ProvItemActivity::class.java).putExtras(bundle)
                startActivityForResult(intent, 1042)
            }
        }
        return true
    }

    /**
     * Finishes at once only when the count and every per-position hash match the snapshot, so a
     * pure reorder also counts as a change. Otherwise it asks before discarding.
     */
    fun confirmExit() {
        if (originalHashes.size == providers.size) {
            var equal = true
            for (i in originalHashes.indices) {
                if (providers[i].hashCode() != originalHashes[i]) {
                    equal = false
                    break
                }
            }

            if (equal) {
                finish()
                return
            }
        }

        MaterialDialog(this).apply {
            title(R.string.dialog_cancel_title)
            message(R.string.dialog_cancel_desc)
            positiveButton(android.R.string.yes) {
                finish()
            }
            negativeButton(android.R.string.no)
        }.show()
    }

    /**
     * Binds providers to rows and implements the drag callbacks, mutating the activity's list
     * directly.
     */
    @SuppressLint("NotifyDataSetChanged")
    class ProviderAdapter(@JvmField val providers: MutableList<SearchProviderStore.SearchProvider>, @JvmField val activity: Activity) :
        RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>(), DraggableItemAdapter<ProviderAdapter.ProviderViewHolder> {

        /**
         * Maps a provider's hashCode to a stable id handed out in first-seen order (0, 1, 2 …). An
         * id stays fixed while its item moves, but an edited provider gets a new id because its
         * hash changes.
         */
        val stableIds = HashMap<Int, Long>()

        init {
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view: View = inflater.inflate(R.layout.content_providerlist, parent, false)
            return ProviderViewHolder(view)
        }

        override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
            val provider = providers[position]
            val providerName = provider.name
            holder.titleView.text = providerName
            val imageData = provider.favicon
            // Flag 0 is Base64 DEFAULT. If the bytes do not decode to a bitmap, setImageBitmap is
            // skipped.
            val imageBytes = Base64.decode(imageData, 0)
            val bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            bmp?.let {
                holder.iconView.setImageBitmap(it)
            }

            // The listeners capture the position at bind time; the full refreshes after a drag
            // rebind every row so these positions match the list again.
            holder.editButton.setOnClickListener(ProviderItemClickListener(position, this))
            holder.deleteButton.setOnClickListener(ProviderDeleteClickListener(position, this))
        }

        /**
         * Returning null sets no range limit, so an item may be dropped anywhere.
         */
        override fun onGetItemDraggableRange(holder: ProviderViewHolder, position: Int): ItemDraggableRange? {
            // nothing to do
            return null
        }

        override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = true

        fun refresh() {
            notifyDataSetChanged()
        }

        // true when the point lies on the drag handle
        override fun onCheckCanStartDrag(holder: ProviderViewHolder, position: Int, x: Int, y: Int): Boolean {
            val view = holder.dragHandle
            val width = view.width
            val height = view.height
            val left = view.left
            val top = view.top
            // The hit test uses the handle's left and top, which are measured relative to its
            // parent view.
            return (x >= left && x < left + width) && (y >= top && y < top + height)
        }

        override fun onMoveItem(fromPosition: Int, toPosition: Int) {
            // Removes and then inserts at toPosition: moving 0 to 2 in [A,B,C] gives [B,C,A].
            providers.add(toPosition, providers.removeAt(fromPosition))
        }

        override fun onItemDragStarted(position: Int) {
            // A full refresh rebinds every row, so their click listeners pick up the current
            // positions.
            notifyDataSetChanged()
        }

        override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
            notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            val provider = providers[position]
            val hashCode = provider.hashCode()
            return stableIds.getOrPut(hashCode) {
                stableIds.size.toLong()
            }
        }

        override fun getItemCount(): Int {
            return providers.size
        }

        class ProviderViewHolder(itemView: View) : AbstractDraggableItemViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.title)
            val dragHandle: View = itemView.findViewById(R.id.drag_handle)
            val editButton: ImageView = itemView.findViewById(R.id.edit_button)
            val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)
            val iconView: ImageView = itemView.findViewById(R.id.icon_view)
        }
    }
}
