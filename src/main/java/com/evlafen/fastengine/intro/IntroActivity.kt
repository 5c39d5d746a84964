/*
 * Runs the first-launch introduction: four slides, a permission request, migration of search
 * providers from older shared preferences, and a starter provider list fetched from a server.
 * onCreate builds the slides and, on an upgrade, copies legacy providers into SearchProviderStore.
 * Done and Skip both go through fetchItemsAndContinue, which either finishes at once or downloads
 * providers behind a progress dialog before calling finishIntro. finishIntro moves legacy settings
 * into AppSettings, clears the legacy preferences and opens MainActivity. A restore made from the
 * restore slide fills the same store, so the download is then skipped.
 */
package com.evlafen.fastengine.intro

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.github.paolorotolo.appintro.AppIntro2
import com.github.paolorotolo.appintro.AppIntro2Fragment
import com.github.paolorotolo.appintro.model.SliderPage
import com.tarks.fastengine.R
import com.evlafen.fastengine.MainActivity
import com.evlafen.fastengine.provider.SearchProviderStore
import com.evlafen.fastengine.provider.SearchProviderStore.SearchProvider
import app.intro.RestoreSlideFragment
import app.intro.WelcomeSlideFragment
import app.response.ItemApi
import app.response.SortedItemListCallback
import com.evlafen.fastengine.serverapi.GetItemModel
import app.settings.AppSettings
import app.settings.AppSettings.SwipeType.DEFAULT
import app.settings.AppSettings.SwipeType.IGNOREWEB
import app.settings.AppSettings.SwipeType.NO
import app.settings.AppSettings.TabStyle.TEXT
import app.backup.BackupManager
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale

class IntroActivity : AppIntro2() {
    companion object {
        private const val DEFAULT_INDEX = 0
    }

    private lateinit var settingsStore: AppSettings
    private lateinit var itemProvider: SearchProviderStore
    private lateinit var backupHelper: BackupManager
    private var progressDialog: MaterialDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsStore = AppSettings(this)
        itemProvider = SearchProviderStore(this)
        backupHelper = BackupManager(this)

        setFadeAnimation()

        addSlide(AppIntro2Fragment.newInstance(SliderPage(
            getString(R.string.intro_one_title),
            getString(R.string.intro_one_desc),
            R.drawable.ic_vector_color_search_website,
            ContextCompat.getColor(this, R.color.intro_one_color),
            ContextCompat.getColor(this, R.color.white),
            ContextCompat.getColor(this, R.color.white),
        )))

        addSlide(WelcomeSlideFragment())
        addSlide(RestoreSlideFragment())
        addSlide(AppIntro2Fragment.newInstance(SliderPage(
            getString(R.string.intro_done_title),
            getString(R.string.intro_done_desc),
            R.drawable.ic_vector_color_checked,
            ContextCompat.getColor(this, R.color.intro_done_color),
            ContextCompat.getColor(this, R.color.black),
            ContextCompat.getColor(this, R.color.black),
        )))

        // On Android 10 (Q) and later only fine location is requested, while older versions also
        // ask for external storage. The 2 is the slide number that AppIntro ties the request to.
        askForPermissions(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
            },
            2
        )

        val itemPreferences: SharedPreferences = getSharedPreferences("item", MODE_PRIVATE)
        val settingPreferences = getSharedPreferences("setting", MODE_PRIVATE)

        val itemList = ArrayList<SearchProvider>()
        // The presence of a legacy firstuse key marks an upgrade from the older app rather than a
        // fresh install.
        val firstuse = settingPreferences.contains("firstuse")
        settingPreferences.getString("recent_search_items", "10")!!.toInt()// 10
        settingPreferences.getInt("swipe", 0) //기본 체크

        val searchProviders = ArrayList<SearchProvider>()
        var index = 0
        // Legacy providers sit under numbered keys item0_title, item1_title and so on. The loop
        // stops at the first index with no title, so a gap ends the scan. An entry with an empty
        // title, _addr or _addrs value is skipped but still uses up its index, and each
        // legacyvendor in _addrs becomes fastengine.
        while (true) {
            if (!itemPreferences.contains("item" + index + "_title")) break

            val title = itemPreferences.getString("item" + index + "_title", null) ?: ""
            val keyword = itemPreferences.getString("item" + index + "_addr", null) ?: ""
            val addrString = itemPreferences.getString("item" + index + "_addrs", null)?.replace("legacyvendor", "fastengine") ?: ""

            if (title.isNotEmpty() && keyword.isNotEmpty() && addrString.isNotEmpty()) {
                // Every migrated provider gets the same fixed encoded icon string as its fourth
                // argument.
                val item = SearchProvider(title, keyword, addrString, "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==")
                searchProviders.add(item)
            }

            index++
        }

        itemList.addAll(searchProviders)

        // Saves only on an upgrade, and not when the intro is recreated, so a restore made since
        // stays. For a fresh install the list is empty anyway.
        if (firstuse && savedInstanceState == null) {
            itemProvider.saveProviders(itemList)
        }
    }

    private fun fetchItemsAndContinue() {
        // A non-empty store, whether from migration or a restore, skips the download and finishes
        // at once.
        if (itemProvider.loadProviders().isNotEmpty()) {
            return finishIntro()
        }

        // The server address comes from the fastengine.api system property, with a fixed fallback.
        val baseUrl = System.getProperty("fastengine.api", "https://api.example/")
        val callFactory = OkHttpClient()

        val builder = Retrofit.Builder().apply {
            baseUrl(baseUrl)
            callFactory(callFactory)
            addConverterFactory(GsonConverterFactory.create(Gson()))
        }

        val api = builder.build().create(ItemApi::class.java)

        val progressDialog = MaterialDialog(this)
        progressDialog.customView(R.layout.content_spin_progress)
        // noAutoDismiss keeps the spinner up until the activity finishes or onDestroy cancels it
        // through the field set below.
        progressDialog.noAutoDismiss()
        progressDialog.show()

        this.progressDialog = progressDialog

        val params = HashMap<String, String>()
        params["a"] = "fastengine_top"
        // Korean devices send ko; every other language sends en.
        params["locale"] = if (Locale.getDefault().language == "ko") "ko" else "en"

        api.fetchItemsSecondary(params).enqueue(SortedItemListCallback { succeed, items ->
            // An intro destroyed meanwhile leaves the result to the one that replaced it.
            if (isDestroyed) return@SortedItemListCallback
            if (succeed) {
                // On success all returned items are mapped and then only the first five are saved,
                // so eight items yield five providers. On failure nothing is saved and the intro
                // still finishes with an empty store.
                itemProvider.saveProviders(items.map { SearchProvider(it.name, it.url, it.result_url, it.favicon) }.take(5))
            }
            finishIntro()
        } as Callback<List<GetItemModel>>)
    }

    private fun finishIntro() {
        // 이미 첫실행 절차를 마쳤음
        settingsStore.firstUse = false

        // The legacy preferences are read again because onCreate kept none of its values, and they
        // must be read before the clear below.
        val itemPreferences: SharedPreferences = getSharedPreferences("item", MODE_PRIVATE)
        val settingPreferences = getSharedPreferences("setting", MODE_PRIVATE)

        val itemList = ArrayList<SearchProvider>()
        val firstuse = settingPreferences.contains("firstuse")
        // recent_search_items is stored as a string and parsed, with 10 as the default.
        val recentSearchKeyword = settingPreferences.getString("recent_search_items", "10")!!.toInt()// 10
        val swipe = settingPreferences.getInt("swipe", 0) //기본 체크

        val searchProviders = ArrayList<SearchProvider>()
        var index = 0
        while (true) {
            if (!itemPreferences.contains("item" + index + "_title")) break

            val title = itemPreferences.getString("item" + index + "_title", null) ?: ""
            val keyword = itemPreferences.getString("item" + index + "_addr", null) ?: ""
            val addrString = itemPreferences.getString("item" + index + "_addrs", null)?.replace("legacyvendor", "fastengine") ?: ""

            if (title.isNotEmpty() && keyword.isNotEmpty() && addrString.isNotEmpty()) {
                val item = SearchProvider(title, keyword, addrString, "iVBORw0KGgoAAAANSUhEUgAAA+gAAABkCAQAAAC/MNJRAAABWklEQVR42u3VQREAAAzCsOHf9HTAJRL6aQ4AqBcJAMDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0ADB0AMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0AEAQwcADB0AMHQAMHQAwNABAEMHAAwdAAwdADB0AMDQAQBDBwBDBwAMHQAwdADA0AHA0CUAAEMHAAwdADB0AMDQAcDQAQBDBwAMHQAwdAAwdADA0AEAQwcADB0AFj1HsQBlME/e2wAAAABJRU5ErkJggg==")
                searchProviders.add(item)
            }

            index++
        }

        itemList.addAll(searchProviders)

        if (firstuse) {
            // Legacy swipe codes map 0 to DEFAULT, 1 to IGNOREWEB and any other value to NO; a
            // missing value reads as 0 and gives DEFAULT.
            val swipeType = when (swipe) {
                0 -> DEFAULT
                1 -> IGNOREWEB
                else -> NO
            }

            settingsStore.enableSwipe = swipeType

            settingsStore.editor
                .putInt(settingsStore.recentSizePref.key, recentSearchKeyword)
                .apply()

            settingsStore.fixedSearchBar = true
            settingsStore.tabStyle = TEXT


            // Both legacy files are emptied only after their values were copied. A later launch
            // then finds no firstuse key and is not treated as an upgrade again.
            itemPreferences.edit().clear().apply()
            settingPreferences.edit().clear().apply()
        } else {
            // Fresh installs instead get the keyboard opened at start and a recent-search size of
            // 7.
            settingsStore.startKeyboard = true
            settingsStore.editor
                .putInt(settingsStore.recentSizePref.key, 7)
                .apply()
        }

        // MainActivity always receives firstuse = true, whether or not this was an upgrade.
        startActivity(Intent(this, MainActivity::class.java).putExtra("firstuse", true))
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        // Done and Skip end the same way, so both paths seed providers before leaving.
        fetchItemsAndContinue()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        fetchItemsAndContinue()
    }

    override fun onSlideChanged(old: Fragment?, new: Fragment?) {
        super.onSlideChanged(old, new)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When BackupManager reports the result as handled, the toast shows how many providers the
        // store now holds and the pager moves past the restore slide.
        if (backupHelper.handleActivityResult(itemProvider, requestCode, resultCode, data)) {
            Toast.makeText(this,
                getString(R.string.intro_restore_toast_done).format(itemProvider.loadProviders().size), Toast.LENGTH_SHORT).show()
            pager.goToNextSlide()
        }
    }

    override fun onDestroy() {
        // Cancels a progress dialog still showing so it does not outlive the activity's window.
        progressDialog?.cancel()
        super.onDestroy()
    }
}
