/*
 * Edits one search provider (name, homepage, search URL, favicon) passed in through intent extras,
 * and hands it back to the caller. All state lives in item, which is replaced by a copy on every
 * edit; refreshUi redraws the name field, the chip icons and the notice card from it. Addresses
 * come from typed input through QueryUrlInputListener and HomeUrlInputListener, or from the web
 * search helper and the confirm screen, whose results arrive in onActivityResult. A valid helper
 * result is inserted on the server before saving. saveAndFinish returns code 1044 with the fields,
 * and leaving returns 1043, asking first when item differs from originalItem.
 */
package com.evlafen.fastengine.provider

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import app.home.ButtonClickHandler
import app.response.ApiClient
import app.response.ResultCallback
import app.response.SuccessCallback
import okhttp3.HttpUrl
import java.net.URLEncoder

class ProvItemActivity : AppCompatActivity() {

    /**
     * The provider being edited; each change replaces it with a copy, so originalItem keeps the
     * starting values for the discard check.
     */
    @JvmField
    var item: SearchProvider? = null
    var originalItem: SearchProvider? = null
    /**
     * Returned unchanged as "itemps" in saveAndFinish.
     */
    var itemPosition: Int = 0
    @JvmField
    var api: ApiClient? = null

    /**
     * Only result codes 3030 and 7128 are handled, whatever the request code; results without data
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // 3030: the web search helper, 7128: the confirm screen
        if (resultCode == 3030 || resultCode == 7128) {
            // On success the returned homepage, url and icon replace those three fields, and the
            // typed name is kept.
            if (data.getBooleanExtra("success", false)) {
                item = item!!.copy(
                    homepage = data.getStringExtra("homepage"),
                    searchUrl = data.getStringExtra("url"),
                    favicon = data.getStringExtra("icon")
                )
                refreshUi()
                // An invalid result only refreshes the screen, leaving the fields for the user to
                // correct.
                if (isItemValid()) {
                    // Helper results are first inserted on the server; saveAndFinish runs from the
                    // lambda handed to ResultCallback, not right away.
                    if (resultCode == 3030) {
                        val client = api!!
                        val currentItem = item!!
                        val map = HashMap<String, String>()
                        map["a"] = "fastengine_insert"
                        map["name"] = currentItem.name
                        map["url"] = currentItem.homepage
                        map["result_url"] = currentItem.searchUrl
                        map["favicon"] = currentItem.favicon
                        client.service.insertProvider(map).enqueue(ResultCallback {
                            saveAndFinish()
                        })
                    } else {
                        saveAndFinish()
                    }
                }
            } else if (resultCode == 7128) {
                // The -1 default means no uid came back, and in that case nothing happens.
                val itemUid = data.getIntExtra("itemUID", -1)
                if (itemUid >= 0) {
                    val client = api!!
                    val map = HashMap<String, String>()
                    map["a"] = "fastengine_negative"
                    map["srl"] = itemUid.toString()
                    client.service.reportNegative(map).enqueue(SuccessCallback {
                        launchSearchHelper(this)
                    })
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_provitem)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // Without the position extra the screen closes at once, before api or item exist.
        if (!intent.hasExtra("itemps")) {
            finish()
            return
        }

        api = ApiClient()

        item = SearchProvider(
            intent.getStringExtra("provname"),
            intent.getStringExtra("provurl"),
            intent.getStringExtra("provsearchu"),
            intent.getStringExtra("provfavicon")
        )
        // Snapshot taken before any edit, used by confirmDiscardAndExit.
        originalItem = item!!.copy()
        itemPosition = intent.getIntExtra("itemps", -1)

        title = String.format(
            getString(R.string.title_activity_ProvItem),
            item!!.name
        )
        refreshUi()

        val myBar = supportActionBar
        // A non-empty name shows the detail layout and uses the name as the title. An empty name
        // gets the create title and leaves detail_layout untouched until launchSearchHelper makes
        // it visible.
        if (item!!.name.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.detail_layout).visibility = View.VISIBLE
            myBar?.setTitle(title)
        } else {
            myBar?.setTitle(getString(R.string.provider_create))
        }

        val providerName = findViewById<TextInputEditText>(R.id.providerName)
        // Each text change stores the new name in item; the chips and the notice card only catch
        // up on the next refreshUi.
        providerName.addTextChangedListener(TextChangedWatcher {
            item = item!!.copy(name = it)
        })

        findViewById<Chip>(R.id.providerHomeChip)
            .setOnClickListener(SiteAddrClickListener(this));
        findViewById<Chip>(R.id.providerQueryChip)
            .setOnClickListener(QueryUrlClickListener(this));

        findViewById<FloatingActionButton>(R.id.fab)
            .setOnClickListener(ButtonClickHandler(this, 1));
        // mutate() gives this button's drawable its own state, so the tint does not spread to
        // other users of the same drawable.
        DrawableCompat.wrap(findViewById<FloatingActionButton>(R.id.fab).drawable)
            .mutate()
            .setTint(ContextCompat.getColor(this, R.color.fabDrawableColor));

        refreshUi()
    }

    /**
     * Only the name is trimmed. With result code 1044 the caller gets the fields under the same
     * keys onCreate reads.
     */
    fun saveAndFinish() {
        val result = Intent()
        result.putExtra("provname", item!!.name.trim())
        result.putExtra("provurl", item!!.homepage)
        result.putExtra("provsearchu", item!!.searchUrl)
        result.putExtra("provfavicon", item!!.favicon)
        result.putExtra("itemps", itemPosition)
        setResult(1044, result)
        finish()
    }

    fun isItemValid(): Boolean {
        val SEARCH_SCHEME_ERROR: Boolean =
            !(Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&\$/=]*)")
                .matches(item!!.searchUrl) && item!!.searchUrl.contains("fastengine"))

        val HOME_SCHEME_ERROR: Boolean =
            !Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&\$/=]*)")
                .matches(item!!.homepage)

        // Length is taken before trimming, so surrounding spaces count toward the 16.
        val NAME_ERROR: Boolean = !(item!!.name.isNotEmpty() && item!!.name.length <= 16)

        return !(SEARCH_SCHEME_ERROR || HOME_SCHEME_ERROR || NAME_ERROR)
    }

    /**
     * Reads only from item, so any change to item needs a call here before it shows; it also runs
     * on every onResume.
     */
    fun refreshUi() {
        findViewById<TextInputEditText>(R.id.providerName)
            .setText(item!!.name)
        findViewById<Chip>(R.id.providerHomeChip)
            .text = if (item!!.homepage.isEmpty()) getString(R.string.provider_click_here_to_enter_address) else item!!.homepage
        findViewById<Chip>(R.id.providerQueryChip)
            .text = if (item!!.searchUrl.isEmpty()) getString(R.string.provider_click_here_to_enter_address) else item!!.searchUrl

        // The two chip checks repeat the URL tests in isItemValid, so each chip shows whether its
        // half of validity holds.
        setChipStatus(
            findViewById(R.id.providerHomeChip),
            item!!.homepage.matches(Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&\$/=]*)"))
        )
        setChipStatus(
            findViewById(R.id.providerQueryChip),
            item!!.searchUrl.matches(Regex("https?://(www\\.)?[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&\$/=]*)")) &&
                item!!.searchUrl.contains("fastengine")
        )

        // A valid item shows the press-check guide, an empty name shows the add guide, and any
        // other invalid state hides the card.
        if (isItemValid()) {
            findViewById<MaterialCardView>(R.id.notiCard).visibility = View.VISIBLE
            findViewById<TextView>(R.id.notiText).setText(R.string.additem_presscheck_guide)
        } else {
            if (item!!.name.isEmpty()) {
                findViewById<MaterialCardView>(R.id.notiCard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.notiText).setText(R.string.additem_guide)
            } else {
                findViewById<MaterialCardView>(R.id.notiCard).visibility = View.GONE
            }
        }
    }

    fun confirmDiscardAndExit() {
        // This is structural equality of the copies, so retyping the original values counts as
        // unchanged and no dialog appears.
        if (originalItem != item) {
            val myDialog = MaterialDialog(this)
            myDialog.title(R.string.dialog_cancel_title)
            myDialog.message(R.string.dialog_cancel_desc)
            // Both exit paths return 1043 without extras; choosing no just closes the dialog and
            // stays on the screen.
            myDialog.positiveButton(android.R.string.yes) {
                setResult(1043)
                finish()
            }
            myDialog.negativeButton(android.R.string.no)
            myDialog.show()
        } else {
            setResult(1043)
            finish()
        }
    }

    override fun onBackPressed() {
        confirmDiscardAndExit()
    }

    override fun onResume() {
        super.onResume()
        refreshUi()
    }

    override fun onSupportNavigateUp(): Boolean {
        confirmDiscardAndExit()
        return true
    }

    /**
     * By position in the input call, defaultMsg is the hint and msg is the prefilled text; the
     * entered text reaches callback through TextResultCallback.
     */
    fun showTextInputDialog(msg: String, defaultMsg: String, callback: (String) -> Unit) {
        val dialog = MaterialDialog(this)
        dialog.input(
            defaultMsg,
            null,
            msg,
            callback = TextResultCallback(callback)
        )
        dialog.positiveButton(android.R.string.ok)
        dialog.negativeButton(android.R.string.cancel)
        dialog.show()
    }

    fun findCachedView(id: Int): View? = findViewById(id)

    /**
     * A passing check shows a check-circle icon with the ok tint; a failing one shows a plain
     * circle with the error tint.
     */
    fun setChipStatus(chip: Chip, status: Boolean) {
        if (status) {
            chip.chipIcon = AppCompatResources.getDrawable(this,
                R.drawable.ic_material_check_circle
            )
            chip.setChipIconTintResource(R.color.chipOkColor)
        } else {
            chip.chipIcon = AppCompatResources.getDrawable(this,
                R.drawable.ic_material_circle
            )
            chip.setChipIconTintResource(R.color.chipErrorColor)
        }
    }

    class QueryUrlInputListener(private val activity: ProvItemActivity) : (String) -> Unit {
        override fun invoke(url: String) {
            val baseUrl = if (!(url.contains("http") && url.contains("://"))) "https://$url" else url
            var result: HttpUrl? = null
            try {
                // HttpUrl.get throws IllegalArgumentException for text it cannot parse, which
                // leaves result null.
                result = HttpUrl.get(baseUrl)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            if (result != null) {
                activity.item = activity.item!!.copy(searchUrl = result.toString())
            } else {
                // On failure only the chip text changes and refreshUi is skipped, so the message
                // stays until the next refresh replaces it.
                activity.findViewById<Chip>(R.id.providerQueryChip).text =
                    activity.getString(R.string.provider_invalid_url)
                return
            }

            activity.refreshUi()
        }
    }

    /**
     * Applies the same prefixing and parsing as QueryUrlInputListener to the homepage field and
     * chip.
     */
    class HomeUrlInputListener(private val activity: ProvItemActivity) : (String) -> Unit {
        override fun invoke(url: String) {
            val baseUrl = if (!(url.contains("http") && url.contains("://"))) "https://$url" else url
            val result = try {
                HttpUrl.get(baseUrl)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }

            if (result != null) {
                activity.item = activity.item!!.copy(homepage = result.toString())
            } else {
                activity.findViewById<Chip>(R.id.providerHomeChip).text =
                    activity.getString(R.string.provider_invalid_url)
                return
            }

            activity.refreshUi()
        }
    }

    companion object {

        const val defaultCode = 0

        /**
         * Opens the web search helper with request code 3030 for the name currently in the text
         * field rather than item.name. The name is URL-encoded into searchHelperURL, so "My
         * Search" goes in as "My+Search".
         */
        fun launchSearchHelper(activity: ProvItemActivity) {
            // Makes the details visible, which onCreate leaves alone for an empty name.
            activity.findViewById<LinearLayout>(R.id.detail_layout).visibility = View.VISIBLE

            val intent = Intent(activity, ProvWebviewActivity::class.java)
            intent.putExtra(
                "url",
                String.format(
                    activity.getString(R.string.searchHelperURL),
                    URLEncoder.encode(activity.findViewById<TextInputEditText>(R.id.providerName)
                        .text.toString(), "UTF-8")
                )
            )
            intent.putExtra("requestCode", 3030)
            activity.startActivityForResult(
                intent,
                3030
            )
        }
    }

}
