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
import store.ProUnlocker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.ProvItemActivity
import com.evlafen.fastengine.provider.SearchProviderStore
import h2.d_2
import y7.e_2
import y7.g_2
import y7.k_2
import y7.l_2
import y7.n_2

class ProviderSActivity : AppCompatActivity() {

    /**
     * Hashes of the stored list, compared with the edited list to decide whether leaving needs
     * confirmation.
     */
    var originalHashes = emptyList<Int>()
    var providers: MutableList<SearchProviderStore.SearchProvider> = mutableListOf()
    lateinit var providerStore: SearchProviderStore

    lateinit var wrapperAdapter: g_2<ProviderAdapter.ProviderViewHolder>
    lateinit var dragDropManager: l_2

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sprovider)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            m(true)
            n()
        }

        providerStore = SearchProviderStore(this)

        originalHashes = providerStore.loadProviders().map { it.hashCode() }
        // Loaded a second time so the editable list is separate from the snapshot above.
        providers = providerStore.loadProviders().toMutableList()
        val layoutManager = LinearLayoutManager(RecyclerView.VERTICAL)

        // drag & drop manager
        dragDropManager = l_2()
        val adapter = ProviderAdapter(providers, this)
        val manager = dragDropManager
        // wrap the adapter so that its items can be dragged
        if (!adapter.hasStableIds()) throw IllegalArgumentException("The passed adapter does not support stable IDs")
        // A manager can wrap only one adapter.
        if (manager.u != null) throw IllegalStateException("already have a wrapped adapter")
        wrapperAdapter = g_2(manager, adapter)
        manager.u = wrapperAdapter
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.apply {
            setHasFixedSize(true)
            this.layoutManager = (layoutManager)
            this.adapter = wrapperAdapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // attach the drag & drop manager to the list
        val touchListener = manager.d ?: throw IllegalStateException("Accessing released object")
        // A manager can be attached to only one RecyclerView.
        if (manager.a != null) throw IllegalStateException("RecyclerView instance has already been set")
        manager.a = recyclerView
        recyclerView.h(manager.e)
        manager.a.J.add(touchListener)
        manager.g = manager.a.resources.displayMetrics.density
        manager.h = ViewConfiguration.get(manager.a.context).scaledTouchSlop
        // 1.5x the touch slop, rounded: a slop of 8 gives 8 * 1.5 + 0.5 = 12.5, which becomes 12.
        manager.i = (manager.h * 1.5f + 0.5f).toInt()
        manager.O = l_2.e_2(manager)
        when (z7.b_2.g(manager.a)) {
            0 -> manager.f = k_2(manager.a)
            1 -> manager.f = n_2(manager.a)
        }
        val edgeEffect = manager.f
        if (edgeEffect != null && !edgeEffect.d) {
            edgeEffect.e = edgeEffect.h(0)
            edgeEffect.f = edgeEffect.h(1)
            edgeEffect.a.g(edgeEffect, -1)
            edgeEffect.d = true
        }

        DividerItemDecoration(this, layoutManager.orientation)

        g0.a_2.g(findViewById<FloatingActionButton>(R.id.fab).apply {
            setOnClickListener(ProviderSaveClickListener(this@ProviderSActivity))
        }.drawable).mutate().setTint(d0.a_2.b(this, R.color.fabDrawableColor))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.provides_menu, menu)
        menu?.findItem(R.id.add_provider)?.let {
            val drawableIcon = g0.a_2.g(it.icon).mutate()
            drawableIcon.setTint(d0.a_2.b(this, R.color.fabDrawableColor))
            it.icon = drawableIcon
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results of the editor request 1042 that come back with 1044 are applied.
        if (requestCode == 1042 && resultCode == 1044) {
            data ?: return

            val position = data.getIntExtra("itemps", -1)
            // provider is null if the name extra is missing; the other three extras are
            // force-unwrapped and throw if absent.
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
                d_2(this).apply {
                    b(R.string.item_duplicate_desc)
                    d(android.R.string.ok)
                }.show()
                return
            }

            if (position < 0) return
            if (position > providers.size) return
            // position == size appends; a lower position replaces that entry.
            if (position == providers.size) providers.add(provider!!)
            else providers[position] = provider!!
            // A full refresh, because item IDs derive from provider hashes that an edit changes.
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
                // Entries are capped at 6; beyond that a dialog opens instead of the editor.
                if (providers.size >= 6) {
                    d_2(this).apply {
                        e(R.string.free_limit_title)
                        b(R.string.free_limit_desc)
                        d(android.R.string.ok)
                        c(R.string.ad_play_buy_button) {
                            ProUnlocker.openStore(context, context.packageName + ".pro")
                        }
                    }.show()
                    return true
                }
                val bundle = Bundle().apply {
                    putString("provname", "")
                    putString("provurl", "")
                    putString("provsearchu", "")
                    putString("provfavicon", "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==")
                    // An index equal to the list size marks a new entry, which onActivityResult
                    // appends.
                    putInt("itemps", providers.size)
                }
                val intent = Intent(this, ProvItemActivity::class.java).putExtras(bundle)
                startActivityForResult(intent, 1042)
            }
        }
        return true
    }

    fun confirmExit() {
        // Compares hashes position by position, so any add, delete, edit or reorder triggers the
        // confirmation dialog.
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

        d_2(this).apply {
            e(R.string.dialog_cancel_title)
            b(R.string.dialog_cancel_desc)
            d(android.R.string.yes) {
                finish()
            }
            c(android.R.string.no)
        }.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    class ProviderAdapter(val providers: MutableList<SearchProviderStore.SearchProvider>, val activity: Activity) :
        RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>(), e_2<ProviderAdapter.ProviderViewHolder> {

        /**
         * Maps provider hash to an ID assigned in first-seen order. Entries are never removed, so
         * an edited provider gets a new ID and equal providers share one.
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
            val imageBytes = Base64.decode(imageData, 0)
            val bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            bmp?.let {
                holder.iconView.setImageBitmap(it)
            }

            // Listeners capture the bound position; moves and edits refresh all rows, so the
            // captured positions are rebound.
            holder.editButton.setOnClickListener(ProviderItemClickListener(position, this))
            holder.deleteButton.setOnClickListener(ProviderDeleteClickListener(position, this))
        }

        override fun j(holder: ProviderViewHolder) {
            // nothing to do
        }

        // true when the point lies on the drag handle
        override fun g(holder: ProviderViewHolder, x: Int, y: Int): Boolean {
            val view = holder.dragHandle
            val width = view.width
            val height = view.height
            val left = view.left
            val top = view.top
            // Half-open bounds: x == left + width is outside the handle.
            return (x >= left && x < left + width) && (y >= top && y < top + height)
        }

        override fun n(fromPosition: Int, toPosition: Int) {
            // Removal happens first, so moving 0 to 2 in [A, B, C] gives [B, C, A].
            providers.add(toPosition, providers.removeAt(fromPosition))
        }

        override fun m() {
            notifyDataSetChanged()
        }

        override fun q() {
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

        class ProviderViewHolder(itemView: View) : z7.a_2(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.title)
            val dragHandle: View = itemView.findViewById(R.id.drag_handle)
            val editButton: ImageView = itemView.findViewById(R.id.edit_button)
            val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)
            val iconView: ImageView = itemView.findViewById(R.id.icon_view)
        }
    }
}
