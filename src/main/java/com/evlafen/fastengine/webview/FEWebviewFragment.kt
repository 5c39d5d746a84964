/*
 * Hosts one browser tab as a fragment around an FEWebview, deciding for each navigation whether it
 * stays in the WebView, opens another app, or goes to a custom tab or external browser. Arguments
 * supply the home site, a search url template containing the marker fastengine, and a starting
 * keyword; loadSearchUrl() builds the first url from them. Page callbacks (onPageStarted,
 * onPageFinished, and the Chrome client's progress and icon events) update per-page flags and
 * report the keyword, theme color, progress and toolbar visibility to the host activity when it is
 * a ScrollListener. The keyword, color and WebView history survive recreation through the instance
 * state.
 */
package com.evlafen.fastengine.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tarks.fastengine.R
import com.evlafen.fastengine.provider.SearchProviderStore.DominantColorExtractor
import im.delight.android.webview.AdvancedWebView
import interceptor.ResourceInterceptor
import java.lang.ref.WeakReference
import java.net.URISyntaxException
import java.net.URLDecoder
import java.net.URLEncoder
import app.home.TabbedFragment
import app.settings.AppSettings

/**
 * The fragment is the WebView's AdvancedWebView listener, so the onPage*, onDownloadRequested and
 * onPageError callbacks below run for its page events; it also answers back presses and reports
 * its tab id.
 */
class FEWebviewFragment : Fragment(), AdvancedWebView.Listener,
    BackPressHandler, TabbedFragment {

    companion object {
        const val REQUEST_CODE: Int = 0
    }

    // UI

    var webview: FEWebview? = null

    /**
     * Wraps the WebView; pulling down stops the current load and reloads the page, and hiding the
     * toolbar stops its spinner.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Created in onCreate, so it is ready before onCreateView reads enableSwipe and browserType.
     */
    lateinit var settings: AppSettings

    // Fragment parameters

    private var url = ""
    /**
     * Search url template; every occurrence of fastengine is replaced by the encoded keyword, and
     * its shape also tells handleUrl where to read a keyword from followed links.
     */
    private var searchSite = ""
    /**
     * Pixels added below the body and below bottom-anchored fixed elements by the script in
     * onPageFinished.
     */
    private var bottomMargin = 0
    /**
     * Tab id passed with every call to the host activity; stays -1 when the arguments do not carry
     * one.
     */
    private var uniqueID = -1

    // Fragment state

    private var skipNextPageLoad = false

    /**
     * Set by loadSearchUrl() when it starts a new load, and consumed by the next handled
     * onPageFinished, which clears the WebView history.
     */
    private var clearHistoryPending = false
    /**
     * Set at every page start and cleared at the next handled page finish.
     */
    private var colorResetPending = false

    private val logTag = "FEWebviewFragment"

    /**
     * Reads the tab arguments, falling back to the example site for both urls, an empty keyword,
     * no bottom margin and id -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settings = AppSettings(requireActivity())
        // The home page; handleUrl compares followed links against it to spot a return to the
        // start page.
        url = arguments?.getString("site") ?: "https://example.com/"
        searchSite = arguments?.getString("searchSite") ?: "https://example.com/"
        keyword = arguments?.getString("keyword") ?: ""
        bottomMargin = arguments?.getInt("bottomMargin") ?: 0
        uniqueID = arguments?.getInt("uniqueID") ?: -1
    }

    /**
     * Asks for window insets again once the activity exists, so the view receives them after it is
     * attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.let { ViewCompat.requestApplyInsets(it) }
    }

    /**
     * Inflates the tab, configures the WebView, installs the navigation and Chrome clients, then
     * either restores the saved WebView state or loads the search url, and leaves the WebView
     * paused until onResume.
     */
    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflates the tab layout, which holds the WebView and the swipe-to-refresh container.
        val mainFragment = inflater.inflate(R.layout.fe_fragment, container, false)
        val context = inflater.context

        webview = mainFragment.findViewById(R.id.fe_webview)
        // Applies the swipe setting from AppSettings to the WebView's scroll mode.
        webview!!.setScrollMode(settings.enableSwipe)

        swipeRefreshLayout = mainFragment.findViewById(R.id.swipeContainer)
        webview!!.setScrollMode(settings.enableSwipe)

        val hostActivity = activity
        // Holds the activity only weakly, so the WebView does not keep a finished activity alive.
        webview!!.mActivity = if (hostActivity != null) WeakReference<Activity>(hostActivity) else null
        webview!!.mListener = this

        // Request code of file chooser results, see onActivityResult.
        webview!!.mRequestCodeFilePicker = 51426

        // Scroll bars and geolocation settings; the cache mode below makes every load go to the
        // network.
        webview!!.setScrollContainer(false)
        webview!!.setVerticalScrollBarEnabled(true)
        webview!!.setHorizontalScrollBarEnabled(false)
        webview!!.setGeolocationEnabled(true)

        (webview!!.getSettings()).setMediaPlaybackRequiresUserGesture(true)
        (webview!!.getSettings()).setCacheMode(WebSettings.LOAD_NO_CACHE)

        // force dark theme where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the night bit of uiMode is kept, so the when below compares against the plain
            // UI_MODE_NIGHT values.
            val currentNightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // Only an explicit night mode turns forced dark on; day, undefined and any other value
            // turn it off.
            webview!!.settings.forceDark = when (currentNightMode) {
                Configuration.UI_MODE_NIGHT_NO -> WebSettings.FORCE_DARK_OFF
                Configuration.UI_MODE_NIGHT_YES -> WebSettings.FORCE_DARK_ON
                Configuration.UI_MODE_NIGHT_UNDEFINED -> WebSettings.FORCE_DARK_OFF
                else -> WebSettings.FORCE_DARK_OFF
            }
        }

        // Draws the WebView with a hardware layer.
        webview!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // In night mode the fragment root and the WebView are painted black, so the area shown
        // before page content draws is black instead of the default background.
        when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                mainFragment.setBackgroundColor(Color.BLACK);
                webview!!.setBackgroundColor(Color.BLACK)
            }
        }

        if (Integer.parseInt(android.os.Build.VERSION.SDK) > 22) {
            webview!!.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Remember the app version code when the WebView runs on Chrome 70
        if (webview!!.settings?.userAgentString?.contains("Chrome/70") == true) {
            // When the user agent names Chrome 70 and the settings report a new app version, the
            // installed version code is stored as hideAdVersion.
            if (settings.isNewVersion()) {
                val pi = context.packageManager.getPackageInfo(context.packageName, 0)
                settings.hideAdVersion = pi.versionCode
            }
        }

        // Stopping first cancels a load still running before the page is reloaded.
        swipeRefreshLayout?.setOnRefreshListener {
            webview!!.stopLoading()
            webview!!.reload()
        }

        // Every main-frame navigation passes through handleUrl; returning false lets the WebView
        // load the url, returning true cancels the load in this WebView.
        webview!!.setWebViewClient(object : BasicWebViewClient() {


            // Returns false to keep the url in this WebView and true when it was handled elsewhere
            // or dropped. Order of checks: non-http schemes, redirects, keyword and host matching,
            // then the configured browser type.
            private fun handleUrl(view: WebView, uri: String, isRedirect: Boolean): Boolean {
                // Without a context nothing can be launched, so the load is cancelled.
                val context = view.context ?: return true

                val fragment = this@FEWebviewFragment

                // A detached fragment cannot start activities, so the url is simply left to the
                // WebView.
                if (this@FEWebviewFragment.activity == null || !this@FEWebviewFragment.isAdded) return false

                // Handle non-HTTP urls.
                if (!uri.startsWith("http://") && !uri.startsWith("https://")) {

                    // Both exceptions below cancel the load: a url that cannot be parsed, or one
                    // no installed app can open.
                    try {

                        val intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)

                        // Checked before the other schemes, so file urls are dropped before any
                        // app can be started.
                        if (uri.startsWith("file://")) {
                            return true // ignore
                        } else if (uri.startsWith("intent://")) {
                            // With the category added and component and selector cleared, the
                            // intent resolves only to browsable activities that match its action
                            // and data, not to a component named by the page.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            // Starts the app if one resolves; otherwise tries the web fallback,
                            // then the store page.
                            if (intent?.resolveActivity(context.packageManager) != null) {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                startActivity(intent)
                            } else {
                                val fallbackUrlRe = "S\\.browser_fallback_url=.+?;".toRegex()
                                val fallbackUrlRes = fallbackUrlRe.find(uri)
                                if (fallbackUrlRes != null) {
                                    val fallbackUrlStr = fallbackUrlRes.value
                                    val fallbackUrl = URLDecoder.decode(fallbackUrlStr.substring(fallbackUrlStr.indexOf("=") + 1,
                                        fallbackUrlStr.indexOf(";")), "UTF-8")
                                    // Only an http or https fallback is loaded into this WebView;
                                    // any other fallback falls through to the store page.
                                    if (fallbackUrl.startsWith("http://") || fallbackUrl.startsWith("https://")) {
                                        view.loadUrl(fallbackUrl)
                                        return true
                                    }
                                }

                                // No web fallback url; open the app's store page.
                                val sendIntent = Intent(Intent.ACTION_VIEW)
                                sendIntent.data = Uri.parse("market://details?id=" + intent?.getPackage())
                                startActivity(sendIntent)
                            }
                            return true
                        } else if (uri.startsWith("tel:")) {
                            // Phone urls open the dialer with the number filled in, rather than
                            // placing a call.
                            startActivity(Intent("android.intent.action.DIAL", Uri.parse(uri)))
                            return true
                        } else if (uri.contains(":")) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                            return true
                        } else
                            return false
                    } catch (e: URISyntaxException) {
                        // The stack trace is printed and the load is cancelled.
                        e.printStackTrace()
                        return true
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        return true
                    }
                }

                // Redirects of http(s) urls are never intercepted, so the page follows them
                // itself. The string overload passes skipNextPageLoad in this place, so while a
                // skip is pending every http(s) link returns here.
                if (isRedirect)
                    return false

                // Handle queries.
                val oldHost = with (view.url) {
                    if (this == null) null
                    else substring(indexOf("//") + 2).substringBefore("/")
                }
                // Same host extraction for the target url, compared with oldHost to keep same-site
                // links inside the WebView.
                val newHost = uri.substring(uri.indexOf("//") + 2).substringBefore("/")
                // The search template is parsed once per call to learn where its keyword marker
                // sits.
                val searchSiteUri = Uri.parse(fragment.searchSite)
                val newUri = Uri.parse(uri)

                // Typed Any and cast back to String where read, because the values come from
                // split() or from a parameter name.
                var queryPattern: Any = ""
                var queryParamName: Any = ""
                var isOdd = false
                // Keyword in the path: /search/fastengine/page splits into queryPattern /search/
                // and queryParamName /page, and isOdd marks the path form. A link with path
                // /search/cats/page then yields cats; with nothing after the marker the rest of
                // the path after /search/ is the keyword.
                if (searchSiteUri.path?.contains("fastengine") == true) {
                    searchSiteUri.path?.split("fastengine")!!.apply {
                        queryPattern = get(0)
                        queryParamName = get(1)
                        isOdd = true
                    }
                }

                if (!isOdd) {
                    // The first parameter whose value is exactly fastengine wins.
                    for (paramName in searchSiteUri.queryParameterNames) {
                        val queryValue = searchSiteUri.getQueryParameter(paramName)
                        if (queryValue == "fastengine") {
                            queryParamName = paramName ?: ""
                            break
                        }
                    }
                }

                // Null means the link carries no search keyword. In the query form the parameter
                // is read from any link by name alone, whatever its host, so ?q=cats gives cats.
                val newKeyword = when {
                    // query param
                    !isOdd -> if (queryParamName != "") newUri.getQueryParameter(queryParamName as String) else null

                    // path
                    newUri.path?.startsWith(queryPattern as String) == true ->
                        newUri.path?.removePrefix(queryPattern as String)?.run {
                            // An empty suffix keeps the whole remainder after the prefix;
                            // otherwise the keyword ends before the suffix.
                            if ((queryParamName as String).isEmpty()) this
                            else substringBefore(queryParamName as String)
                        }
                    else -> null
                }

                // Strips the scheme; a bare host gets a trailing slash, otherwise the query is dropped.
                val urlHostKey = { url: String ->
                    val stripped = url.replace("^https?://".toRegex(), "")
                    if (stripped.indexOf("/") < 0) "$stripped/" else stripped.substringBefore("?")
                }
                val isHomepage = urlHostKey(uri) == urlHostKey(fragment.url)

                // External browser?
                if (fragment.settings.browserType == AppSettings.BrowserType.DEFAULT
                    || oldHost == newHost || isHomepage
                    || newKeyword != null || !fragment.mainFrameNavigation) {

                    // The url stays in this WebView when the default browser type is set, the host
                    // is unchanged, it is the home page, it carries a keyword, or a page is still
                    // loading (mainFrameNavigation false). A changed keyword, or a return to the
                    // home page, is reported to the activity first.
                    if (newKeyword != null) {
                        if (fragment.keyword != newKeyword) {
                            // Compared with the fragment's current keyword, so following the same
                            // search again sends no event.
                            if (fragment.activity != null && fragment.activity is ScrollListener) {
                                (fragment.activity as ScrollListener).onKeywordChanged(newKeyword, fragment.uniqueID);
                            }
                        }
                    } else if (isHomepage) {
                        // The home page carries no keyword, so an empty keyword is reported.
                        if (fragment.activity != null && fragment.activity is ScrollListener) {
                            (fragment.activity as ScrollListener).onKeywordChanged("", fragment.uniqueID);
                        }
                    }

                    // Every case that reaches this line keeps the url in the WebView.
                    return false
                }

                // Only links that leave the site while no page is loading get here, and the
                // configured browser type picks the target.
                when (fragment.settings.browserType) {
                    // Opens the url with ACTION_VIEW plus Custom Tabs extras written as raw keys,
                    // so no browser helper library is needed.
                    AppSettings.BrowserType.CUSTOM_TAB -> {
                        try {
                            // build custom tabs intent
                            val intent = Intent(
                                Intent.ACTION_VIEW)

                            // Share menu item, toolbar hiding on scroll and a visible page title.
                            intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
                            intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)
                            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)

                            // Setting the top byte forces the primary color fully opaque.
                            val toolbarColor: Int? = 0xff000000.toInt() or ContextCompat.getColor(context, R.color.colorPrimary)

                            // The Custom Tabs protocol requires the session extra to be present,
                            // even as a null binder; putBinder needs a Bundle, so it is added
                            // through one.
                            if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                                val cct = Bundle()

                                cct.putBinder("android.support.customtabs.extra.SESSION", null)
                                intent.putExtras(cct)
                            }

                            // Instant apps, the toolbar color and the share state are passed the
                            // same way.
                            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)

                            // fill intent with the toolbar color
                            val color = toolbarColor
                            // The color goes in through its own Bundle, which putExtras merges
                            // into the intent.
                            val paramsBundle = Bundle()
                            color?.let {
                                paramsBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", color)
                            }

                            // The share state extra uses the androidx key name, unlike the older
                            // support keys above.
                            intent.putExtras(paramsBundle)
                            intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 1)

                            // The link itself is the intent data; the context from view is used to
                            // launch it.
                            intent.data = Uri.parse(uri)
                            // Launched with the view's context and no options bundle.
                            ContextCompat.startActivity(context, intent, null)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()

                            // With no app to show a custom tab, the stored setting switches to the
                            // external browser for later links, and this link stays in the
                            // WebView.
                            fragment.settings.browserType = AppSettings.BrowserType.EXTERNAL
                            return false
                        }
                    }

                    // Hands the url to whatever app handles ACTION_VIEW and cancels the load here.
                    AppSettings.BrowserType.EXTERNAL -> {
                        // Open with Intent
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                        return true
                    }

                    else -> {}
                }

                // Any other browser type also ends here, so after a custom tab has started the
                // WebView does not load the url itself.
                return true
            }

            // Creates the shared ResourceInterceptor once, with double-checked locking on its
            // class, then returns null so the WebView fetches every request itself.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                // The unsynchronized check keeps the lock off the path once the instance exists.
                if (ResourceInterceptor.instance == null) {
                    synchronized(ResourceInterceptor::class.java) {
                        if (ResourceInterceptor.instance == null) {
                            ResourceInterceptor.instance = ResourceInterceptor()
                        }
                    }
                }
                ResourceInterceptor.instance!!
                return null
            }

            // Older callback used for every navigation; a null view or url cancels the load.
            override fun shouldOverrideUrlLoading(view: WebView?, uri: String?): Boolean {
                // skipNextPageLoad is passed as the redirect flag, so while it is set http(s)
                // links return false from handleUrl without any other check.
                val res = if (view != null && uri != null) handleUrl(view, uri, skipNextPageLoad) else true

                // A navigation kept in this WebView while no page load was finished
                // skips the handling of the next finished page.
                if (!res) {
                    // A url kept in the WebView while a page is still loading means that page's
                    // onPageFinished is skipped once; mainFrameNavigation then stays false until a
                    // finish is handled.
                    if (!mainFrameNavigation) {
                        skipNextPageLoad = true
                    }

                    // Another load is starting, so links stay in this WebView until onPageFinished
                    // sets the flag again.
                    mainFrameNavigation = false
                }
                return res
            }

            // Request-based callback from API 24. Subframe navigations always stay in the WebView,
            // the request's own redirect flag is used, and neither skipNextPageLoad nor
            // mainFrameNavigation is changed here.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return if (view != null && request != null) {
                    // Frames inside the page load normally and never reach handleUrl.
                    if (!request.isForMainFrame) return false
                    val url = request.url.toString()
                    handleUrl(view, url, request.isRedirect)
                } else true
            }
        })

        // The Chrome client forwards progress and favicon colors, see ChromeClient below.
        webview!!.setWebChromeClient(ChromeClient(inflater.context))

        // Saved values replace the argument values; the keyword must be restored before
        // loadSearchUrl() builds the url from it.
        var providerChanged = false
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("fragment_keyword", keyword)
            isScriptedColor = savedInstanceState.getBoolean("fragment_isScriptedColor", isScriptedColor)
            color = savedInstanceState.getString("fragment_color", color)
            val providerHash = savedInstanceState.getInt("fragment_providerHash", -1)
            // The saved hash is recomputed from the current url and searchSite; with hash codes 1
            // and 2 it would be (1 * 31 + 2) * 31 = 1023. Any difference marks the provider as
            // changed.
            if (providerHash != (url.hashCode() * 31 + searchSite.hashCode()) * 31) {
                providerChanged = true
            }
        }

        // Restore webview state.
        val webviewState = savedInstanceState?.getBundle("webview_state")
        // Restoring brings back the pages and history of the WebView; a changed provider then
        // loads the new search url on top of them.
        if (webviewState != null) {
            webview!!.restoreState(webviewState)
            // Reload when the site or search site differ from the saved ones.
            if (providerChanged) {
                // Loads the url built from the new site or search template and the saved keyword.
                loadSearchUrl()
            }
        }

        // Load first.
        if (webviewState == null) {
            // No saved WebView state, as on first creation or on API 24 where none is saved, so
            // the search url is loaded.
            loadSearchUrl()
        }

        // The WebView starts paused; onResume resumes it. pauseTimers() applies to every WebView
        // in the process, not only this one.
        webview!!.onPause()
        webview!!.pauseTimers()

        return mainFragment
    }

    /**
     * Delivers the file picker result to whichever upload callback the WebView is waiting on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        webview?.let {
            // Results for any other request code are ignored here.
            if (requestCode == it.mRequestCodeFilePicker) {
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result with no intent returns without calling either callback.
                    intent ?: return

                    // When the single-file callback is set, it gets intent.data alone and is cleared
                    // before the multi-file one is considered.
                    if (it.mFileUploadCallbackFirst != null) {
                        it.mFileUploadCallbackFirst.onReceiveValue(intent.data)
                        it.mFileUploadCallbackFirst = null
                        return
                    }

                    // Neither callback waiting means there is nothing to deliver.
                    it.mFileUploadCallbackSecond ?: return

                    // A single result in dataString takes priority over clipData. Three clip items
                    // give an array of three Uris. Any exception leaves the result null, which the
                    // multi-file callback then receives.
                    var result: Array<Uri?>? = null
                    // A returned dataString wins over clipData; if neither is set the result stays
                    // null.
                    try {
                        if (intent.dataString != null) {
                            result = arrayOf<Uri?>(Uri.parse(intent.dataString))
                        } else if (intent.clipData != null) {
                            val itemCount = intent.clipData!!.itemCount
                            result = arrayOfNulls(itemCount)
                            for (i in 0 until itemCount) {
                                result[i] = intent.clipData!!.getItemAt(i).uri
                            }
                        }
                    } catch (e: Exception) {
                    }

                    // Receives the array, or null when nothing was picked or an exception
                    // occurred.
                    it.mFileUploadCallbackSecond.onReceiveValue(result)
                } else {
                    // Cancel or failure: the waiting callback receives null, so the page's file
                    // input is released.
                    if (it.mFileUploadCallbackFirst != null) {
                        it.mFileUploadCallbackFirst.onReceiveValue(null)
                        it.mFileUploadCallbackFirst = null
                        return
                    }

                    // Same order as the OK branch: the single-file callback first, then the
                    // multi-file one.
                    if (it.mFileUploadCallbackSecond == null) return

                    it.mFileUploadCallbackSecond.onReceiveValue(null)
                }

                // The multi-file callback is cleared after it received a value, so it is not
                // called twice.
                it.mFileUploadCallbackSecond = null
            }
        }
    }

    /**
     * Starts a system download of the url into the public Downloads directory under the given file
     * name, with a notification that stays after completion.
     */
    override fun onDownloadRequested(url: String, fileName: String) {
        // Needs the fragment to be attached; a detached fragment throws here.
        val context = activity!!

        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The file name comes from the WebView's download callback and is used as given.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        // Any other exception from enqueue is not caught here.
        val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE)
                as DownloadManager
        try {
            downloadManager.enqueue(request)
        } catch (e: SecurityException) {
            // The notification visibility was refused; enqueue again with the plain visible one.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            downloadManager.enqueue(request)

            // Only show a hint for the user before Android 9.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                Toast.makeText(context, R.string.webview_download_permission_error, Toast.LENGTH_LONG).show()
            }
        } catch (e: IllegalArgumentException) {
            // The download manager is unavailable; open its app settings.
            try {
                val downloadManager = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                downloadManager.data = Uri.parse("package:com.android.providers.downloads")
                downloadManager.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(downloadManager)
            } catch (ignored: Exception) {}
        }
    }

    /**
     * Asks the host activity to show or hide this tab's toolbar; hiding also ends the
     * pull-to-refresh spinner.
     */
    fun setToolbarVisible(visible: Boolean) {
        val fragment = this@FEWebviewFragment
        val activity = fragment.activity
        // Only a ScrollListener activity is told; for any other host nothing happens, the spinner
        // included.
        if (activity != null && activity is ScrollListener) {
            (activity as? ScrollListener)?.setToolbarVisibility(uniqueID, if (visible) View.VISIBLE else View.GONE)
            if (fragment.activity != null && fragment.activity is ScrollListener) {
                (fragment.activity as? ScrollListener)?.setToolbarVisibility(uniqueID, if (visible) View.VISIBLE else View.GONE)
                // Hiding happens at page finish and on page error, the points where a refresh is
                // over.
                if (!visible) {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }
        }
    }

    /**
     * Largest favicon area seen since the page started; -1 lets the first icon of a page always
     * win.
     */
    private var maxIconArea = -1

    /**
     * Whether the last page load has finished and no navigation has started
     * since. Only then may links be handed to another browser.
     */
    private var mainFrameNavigation = true

    /**
     * True once the page's theme-color meta tag was read; blocks favicon colors until the next
     * onPageStarted.
     */
    var isScriptedColor = false

    // TabbedFragment

    override fun getUniqueID(): Int {
        return uniqueID
    }

    /**
     * A failed page hides the toolbar and stops the refresh spinner.
     */
    override fun onPageError() {
        setToolbarVisible(false)
    }

    override fun onExternalPageRequest() {}

    /**
     * Sets the top margin of fixed-position elements to the activity's top padding.
     */
    fun applyTopPadding() {
        val fragment = this@FEWebviewFragment
        val activity = fragment.activity
        // Runs only when the host activity is a ScrollListener, since the padding value comes from
        // it.
        if (activity != null && activity is ScrollListener) {
            // For every element whose computed position starts with fixed and whose top is in px,
            // the margin is set to the activity padding alone, whatever its top value: with
            // padding 56 the margin becomes 56px.
            webview?.evaluateJavascript("""
for (const el of document.getElementsByTagName("*")) {
	const css = window.getComputedStyle(el, null)
	if (css.getPropertyValue("position").startsWith("fixed")) {
    const topPx = css.getPropertyValue("top")
		if (topPx != null && topPx.endsWith("px")) {
      const pad = topPx.match(/\d+/ig)
      if (pad.length >= 1) {
        el.style.marginTop = (/*Number.parseInt(pad[0]) +*/ ${(activity as ScrollListener).getTopPadding()}) + "px"
      }
		}
	}
}
            """.trimIndent(), EvalResultCallback())
        }
    }

    /**
     * Loads the search results for the keyword, or the home site when the keyword is empty, unless
     * the WebView already shows that url.
     */
    fun loadSearchUrl() {
        // Open the search results for the keyword, or the site without one.
        val targetUrl = if (keyword.isEmpty()) url else
            searchSite.replace("fastengine", URLEncoder.encode(keyword, "utf-8"))

        // Checked after the url is built; with no WebView nothing is loaded and no history clear
        // is scheduled.
        if (webview == null) return

        if (targetUrl != webview!!.getUrl()) {
            clearHistoryPending = true
            webview!!.loadUrl(targetUrl)
        }
    }

    /**
     * Resets per-page state: links stay in the WebView while loading, the toolbar is shown, and
     * icon size and scripted color start over.
     */
    override fun onPageStarted(url: String) {
        mainFrameNavigation = false
        setToolbarVisible(true)
        colorResetPending = true
        maxIconArea = -1
        isScriptedColor = false
    }

    /**
     * Runs the finish work unless a skip is pending, in which case the flag is cleared and nothing
     * else happens.
     */
    override fun onPageFinished(url: String) {
        // Set by shouldOverrideUrlLoading when a url was kept while a page was still loading.
        if (!skipNextPageLoad) {
            mainFrameNavigation = true
            setToolbarVisible(false)

            // Drop the history left from before the url set by loadSearchUrl().
            if (clearHistoryPending) {
                clearHistoryPending = false
                webview?.clearHistory()
            }

            // Returns the content of a theme-color meta tag, or null; the callback receives it as
            // JSON text, a quoted string or null.
            webview?.evaluateJavascript("""
(() => {
	const colorContent = document.head.querySelector("[name~=theme-color][content]")
	if (colorContent != null) {
		return colorContent.content
	} else {
		return null
	}
})();""".trimIndent(), JsEvaluationCallback(this))

            // Adds bottomMargin below the body, and for fixed elements anchored by a px bottom
            // raises their margin by the same amount: bottom 10px with bottomMargin 48 gives 58px.
            // Only a computed position exactly equal to fixed is matched.
            webview?.evaluateJavascript("""
if (document.body != null) {
    document.body.style.setProperty("height", "initial")
    document.body.style.setProperty("margin-bottom", "${bottomMargin}px")
}
for (const el of document.getElementsByTagName("*")) {
	const css = window.getComputedStyle(el, null)
	if (css.getPropertyValue("position") === "fixed") {
    const bottomPx = css.getPropertyValue("bottom")
		if (bottomPx != null && bottomPx.endsWith("px")) {
      const pad = bottomPx.match(/\d+/ig)
      if (pad.length >= 1) {
        el.style.marginBottom = (Number.parseInt(pad[0]) + ${bottomMargin}) + "px"
      }
		}
	}
}
            """.trimIndent(), EvalResultCallback())

            // Runs on every handled finish, so fixed elements of each new page get the top padding
            // too.
            applyTopPadding()

            // Only cleared here; no other step in this method reads the flag.
            if (colorResetPending) {
                colorResetPending = false
            }

        } else {
            // The skipped finish restores normal handling for the next one.
            skipNextPageLoad = false
        }
    }

    /**
     * Returns true when the WebView went back one page, and false when it has no history so the
     * caller handles the press.
     */
    override fun handleBackPressed(): Boolean {
        var result = true
        if (webview != null && webview!!.canGoBack()) {
            webview?.goBack()
            result = false
        }
        // result is false only after goBack(), so the negation reports that the press was used.
        return !result
    }

    /**
     * Destroys the WebView with the view; afterwards the safe calls on webview become no-ops.
     */
    override fun onDestroyView() {
        // Destroyed before the field is nulled, so the view is still reachable when destroy()
        // runs.
        webview?.destroy()
        webview = null
        super.onDestroyView()
    }

    /**
     * Resumes the WebView and its timers, which onCreateView and onPause left paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        webview!!.onResume()
        webview!!.resumeTimers()
        // Reapplied on every resume, so a change to the swipe setting takes effect when the tab
        // comes back.
        webview!!.setScrollMode(settings.enableSwipe)
    }

    /**
     * Pauses the WebView and the process-wide WebView timers while the fragment is not in front.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
        // Relies on the view still existing when the fragment pauses.
        webview!!.onPause()
        webview!!.pauseTimers()
    }

    /**
     * Stores the WebView history with the keyword, color and a hash of the provider urls that
     * onCreateView compares on restore.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The WebView state is not saved on API 24.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            val webviewState = Bundle()
            webview?.saveState(webviewState)
            outState.putBundle("webview_state", webviewState)
        }

        outState.putString("fragment_keyword", keyword)
        outState.putBoolean("fragment_isScriptedColor", isScriptedColor)
        outState.putString("fragment_color", color)
        // Same formula as in onCreateView; the two must stay identical or every restore counts as
        // a provider change.
        outState.putInt("fragment_providerHash", (url.hashCode() * 31 + searchSite.hashCode()) * 31)

        super.onSaveInstanceState(outState)
    }

    // Search keyword and theme color of the page, saved with the instance state.

    var keyword: String = ""
    /**
     * Hex color sent to the activity; keeps the last non-empty value across pages until a new one
     * arrives.
     */
    var color: String = ""

    /**
     * @param s Quoted hex color.
     */
    fun updateThemeColor(s: String) {
        /* Replace color with the value reported by the page if it is
         * not null or not the empty string. Handles nullish values. */
        var s_ = s
        // Strips one quote from each end: "#112233" with its JSON quotes becomes #112233.
        if (s_.startsWith("\"")) {
            s_ = s_.substring(1)
        }
        if (s_.endsWith("\"")) {
            s_ = s_.substring(0, s_.length - 1)
        }
        // null or an empty value keeps the previous color, but the activity is still notified
        // below.
        color = if (s_ == "null" || s_.isEmpty()) color else s_
        /* Forward to activity */
        val fragment = this@FEWebviewFragment
        val activity = fragment.activity
        // Sent on every call, even when the color did not change.
        if (activity != null && activity is ScrollListener) {
            (activity as? ScrollListener)?.onThemeColorChanged(color, uniqueID)
        }
    }

    /**
     * Chrome client that forwards load progress to the activity and turns favicons into theme
     * colors.
     */
    inner class ChromeClient(context: Context) : BasicWebView.BasicWebChromeClient(context) {

        /**
         * Passes the 0 to 100 progress with this tab's id.
         */
        override fun onProgressChanged(view: WebView?, progress: Int) {
            super.onProgressChanged(view, progress)
            val fragment = this@FEWebviewFragment
            if (fragment.activity != null && fragment.activity is ScrollListener) {
                (fragment.activity as ScrollListener).onProgressChanged(fragment.uniqueID, progress)
            }
        }

        /**
         * Keeps the color of the largest icon seen for the current page.
         */
        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            // A theme-color found by script takes precedence over icon colors until onPageStarted() resets the
            // flag.
            if (isScriptedColor) return
            // The activity is the context for the color extraction; without one, or without an
            // icon, the current color is resent unchanged.
            val context = activity
            if (icon == null || context == null) {
                updateThemeColor("")
            } else {
                // A 16 by 16 icon gives 256 and wins over the initial -1; a later 32 by 32 one
                // gives 1024 and replaces it, while a second 16 by 16 one is ignored.
                val area = icon.width * icon.height
                if (area > maxIconArea) {
                    maxIconArea = area
                    val color = DominantColorExtractor.extractDominantColor(context, icon)
                    // The mask drops the alpha byte, so 0xFF3366CC becomes #3366CC.
                    updateThemeColor(String.format("#%06X", color and 0xFFFFFF))
                }
            }
        }
    }

    /**
     * Receives the theme-color script result; holds the fragment strongly while the evaluation is
     * pending.
     */
    private class JsEvaluationCallback(private val fragment: FEWebviewFragment): ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            // A JSON null means no meta tag; any other value marks the color as scripted before it
            // is applied.
            if (value != null && value != "null") {
                fragment.isScriptedColor = true
                fragment.updateThemeColor(value)
            }
        }
    }
}
