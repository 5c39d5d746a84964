package app.license

import app.oss.License

object LicenseList {
    /**
     * Declared before LICENSES because object properties initialize top to bottom; if it were
     * moved below the list, it would still be null while the list is built.
     */
    private val urls = LicenseUrls()

    /**
     * Applied to every entry but one, which passes License.MIT directly.
     */
    private val license = License.APACHE

    /**
     * JvmField exposes the list to Java callers as a plain static field instead of through a
     * getter; its fifteen entries appear in display order.
     */
    @JvmField
    val LICENSES: ArrayList<OSLicense> = arrayListOf(
        OSLicense(
            "AttributionPresenter", "Copyright 2017 Alex Example",
            license, urls.githubUrl("alexexample", "AttributionPresenter")
        ),
        OSLicense(
            "PersistentSearchView", "Copyright 2019 Blake Example",
            license, urls.githubUrl("blakeexample", "persistentsearchview")
        ),
        OSLicense(
            "Adapster", "Copyright 2019 Casey Example",
            license, urls.githubUrl("caseyexample", "adapster")
        ),
        OSLicense(
            "AdvancedWebView", "Copyright (c) delight.im (https://www.delight.im/)",
            License.MIT, urls.githubUrl("delight-im", "Android-AdvancedWebView")
        ),
        OSLicense(
            "Android-RoundCornerProgressBar", "Copyright 2015 Devdakota",
            license, urls.githubUrl("devdakota", "Android-RoundCornerProgressBar")
        ),
        OSLicense(
            "SmartTabLayout", "Copyright (C) 2015 devemerson",
            license, urls.githubUrl("devemerson", "SmartTabLayout")
        ),
        OSLicense(
            "Retrofit", "Copyright 2013 Square, Inc.",
            license, urls.githubUrl("square", "retrofit")
        ),
        OSLicense(
            "OkHttp", "Copyright 2013 Square, Inc.",
            license, urls.githubUrl("square", "okhttp")
        ),
        OSLicense(
            "gson", "Copyright 2008 Google Inc.",
            license, urls.githubUrl("google", "gson")
        ),
        OSLicense(
            "Advanced RecyclerView", "Copyright (C) 2015 Finley Example",
            license, urls.githubUrl("finleyexample", "android-advancedrecyclerview")
        ),
        OSLicense(
            "Material Dialogs", "Copyright 2019 Gray Example",
            license, urls.githubUrl("grayexample", "material-dialogs")
        ),
        OSLicense(
            "Material Preference", "Copyright 2018-2019 Harper Example",
            license, urls.githubUrl("harperexample", "MaterialPreference")
        ),
        OSLicense(
            "android-storage", "Copyright 2018 Jamie Example",
            license, urls.githubUrl("jamieexample", "android-storage")
        ),
        OSLicense(
            "ChipsLayoutManager", "Copyright 2016 Kendall Example, Ukraine",
            license, urls.githubUrl("kendallexample", "ChipsLayoutManager")
        ),
        OSLicense(
            "AppIntro", "Copyright 2019 Logan Example",
            license, urls.githubUrl("AppIntro", "AppIntro")
        )
    )

    @Suppress("MemberVisibilityCanBePrivate")
    class LicenseUrls {
        // Joins user and repo as path segments with no encoding or case change, so mixed-case
        // names stay exactly as written.
        fun githubUrl(user: String, repo: String) = "https://github.com/$user/$repo"
    }

    /**
     * As a data class, two entries with equal fields compare equal; the JvmField fields give Java
     * callers direct access.
     */
    data class OSLicense(
        @JvmField val title: String, @JvmField val copyrightNotice: String, @JvmField val license: License, @JvmField val website: String
    )
}
