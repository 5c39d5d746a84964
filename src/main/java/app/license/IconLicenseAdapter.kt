/*
 * Lists icon attributions in a RecyclerView. A factory turns an author and an icon slug into a
 * pair of drawable id, HTML attribution text and icon link. The adapter inflates one item layout
 * per holder and binds each pair into it. The link text stays tappable, and the icon gets a click
 * listener that receives the whole pair. The companion list holds the fixed set of pairs.
 */
package app.license

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.license.IconLicenseAdapter.IconPair.IconPairFactory
import com.tarks.fastengine.R

class IconLicenseAdapter(private val items: ArrayList<IconPair>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * The list has eleven entries, in display order when it is passed to the adapter;
         * ofFlaticon takes the icon id first while ofFreepik takes it last.
         */
        val icons: ArrayList<IconPair> = arrayListOf(
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_edit,
                "Morgan Example",
                "morgan-example",
                "edit_126483"
            ),
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_delete,
                "Quinnexample",
                "quinnexample",
                "delete_1214428"
            ),
            IconPairFactory.ofFreepik(
                "scroll_1545249",
                R.drawable.ic_vector_scrollvertical
            ),
            IconPairFactory.ofFreepik(
                "add_1721915",
                R.drawable.ic_vector_add
            ),
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_settings,
                "Morgan Example",
                "morgan-example",
                "settings_126472"
            ),
            IconPairFactory.ofFreepik(
                "home_263115",
                R.drawable.ic_vector_home
            ),
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_list_search,
                "Smashicons",
                "smashicons",
                "list_137937"
            ),
            IconPairFactory.ofFreepik(
                "website_1150614",
                R.drawable.ic_vector_color_search_website
            ),
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_color_database_setting,
                "Smashicons",
                "smashicons",
                "database_138935"
            ),
            IconPairFactory.ofFreepik(
                "maps-and-flags_252025",
                R.drawable.ic_vector_color_location
            ),
            IconPairFactory.ofFlaticon(
                R.drawable.ic_vector_color_checked,
                "Roundicons",
                "roundicons",
                "checked_190411"
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return IconViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.content_icon_license_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Destructuring takes only the first two components, iconID and text; the url is not read
        // here but travels with the whole pair to IconClickListener.
        val (icon, text) = items[position]

        (holder as IconViewHolder).apply {
            title.text = text
            // Without a link movement method, the anchors in the Spanned text are drawn but do not
            // respond to taps.
            title.movementMethod = LinkMovementMethod.getInstance()

            // Inside this apply the local icon, an Int resource id, shadows the holder's icon
            // field, so the label is needed to reach the ImageView.
            this@apply.icon.apply {
                setImageResource(icon)
                setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                // The listener is rebuilt on every bind, so a recycled holder reports the pair now
                // at this position rather than a stale one.
                setOnClickListener(IconClickListener(items[position]))
            }
        }
    }

    override fun getItemCount() = items.size

    class IconViewHolder(
        val root: View
    ) : RecyclerView.ViewHolder(root) {
        /**
         * Both views are looked up once per holder instead of on every bind.
         */
        val title: TextView = root.findViewById(R.id.title)
        val icon: ImageView = root.findViewById(R.id.icon)
    }

    data class IconPair(val iconID: Int, val text: Spanned, val url: String) {
        object IconPairFactory {
            @Suppress("DEPRECATION")
            fun create(
                iconId: Int,
                authorUrl: String,
                authorName: String,
                iconUrl: String
            ): IconPair {
                // trimMargin drops each line's leading whitespace and bar, which leaves three
                // lines joined by newlines; HTML parsing turns those newlines into spaces. The
                // author name and link are inserted exactly as given.
                val text =
                    """Icon made by <a href="$authorUrl">$authorName</a>
          | from <a href="https://www.flaticon.com">flaticon.com</a>
          | is licensed by <a href="http://creativecommons.org/licenses/by/3.0/">Creative Commons BY 3.0</a>""".trimMargin()

                return IconPair(
                    iconId,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                    else Html.fromHtml(text),
                    iconUrl
                )
            }

            fun ofFlaticon(
                iconId: Int,
                authorName: String,
                authorSlug: String,
                iconSlug: String
            ): IconPair {
                // The author slug is appended to a fixed author-page path and the icon slug to a
                // fixed icon-page path, with no encoding.
                return create(
                    iconId,
                    "https://www.flaticon.com/authors/$authorSlug",
                    authorName,
                    "https://www.flaticon.com/free-icon/$iconSlug"
                )
            }

            /**
             * Every pair made here shares one fixed author name and author link; only the icon
             * slug and drawable id vary.
             */
            fun ofFreepik(
                iconSlug: String,
                iconId: Int
            ) = create(
                iconId,
                "https://www.freepik.com/",
                "Freepik",
                "https://www.flaticon.com/free-icon/$iconSlug"
            )
        }
    }
}
