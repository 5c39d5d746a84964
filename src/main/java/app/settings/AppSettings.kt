/*
 * Exposes app preferences as Kotlin delegated properties stored in the package-named shared
 * preferences file. Three delegate classes read from prefs on each get and write through one
 * shared editor with apply on each set. Enums are stored as their array index in string form.
 * isNewVersion compares the installed version code with the stored hideAdVersion value.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/* Wrapper for preferences
 *
 *
 */

class AppSettings(val context: Context) {

    private val prefs = context.getSharedPreferences(
            "${context.packageName}_preferences",
            Context.MODE_PRIVATE
    )

    /**
     * Every delegate reuses this single editor, and each set applies it, which also commits any
     * changes pending on it.
     */
    val editor: SharedPreferences.Editor = prefs.edit()

    inner class IntPref(val key: String, val defaultValue: Int) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getInt(this.key, this.defaultValue)
        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            editor.putInt(this.key, value).apply()
        }
    }

    inner class BooleanPref(val key: String, val defaultValue: Boolean) {
        operator fun getValue(thisRef: Any?, property: KProperty<*>) = prefs.getBoolean(this.key, this.defaultValue)
        operator fun setValue(thisRef: Any?, property: KProperty<*>, boolean: Boolean) {
            editor.putBoolean(this.key, boolean).apply()
        }
    }

    inner class EnumPref<T>(val key: String, val values: Array<T>) where T: Enum<T> {

        // In order to keep things simple, we'll store enum value as it's index int SP
        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // The index is stored as a string; a missing or non-numeric value falls back to 0.
            val valueIndex = prefs.getString(key, "0")?.toIntOrNull() ?: 0

            if (values.isEmpty()) {
                throw RuntimeException("ListSP should take 1 or more Enum Array")
            }

            // An out-of-range index falls back to the first constant; for example, a stored 5 with
            // three constants gives values[0].
            return if (valueIndex < 0 || valueIndex > values.lastIndex) {
                values.first()
            } else {
                values[valueIndex]
            }
        }

        operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            val valueIndex = values.indexOf(value)

            // A value not found in the array is ignored and nothing is written.
            if (valueIndex < 0) {
                return
            }

            editor.putString(key, valueIndex.toString()).apply()
        }
    }

    enum class SwipeType {
        DEFAULT, IGNOREWEB, NO
    }

    enum class TabStyle {
        TEXT, ICON, TEXT_ICON
    }

    enum class NightMode {
        SYSTEM_SETTING, LIGHT, DARK
    }

    enum class BrowserType {
        DEFAULT, CUSTOM_TAB, EXTERNAL
    }

    var browserType by EnumPref("browsing_type", BrowserType.values())

    var enableSwipe by EnumPref("useSwipe", SwipeType.values())
    var tabStyle by EnumPref("tabStyle", TabStyle.values())

    /**
     * The delegate object is exposed along with the property, so callers can reach its key and
     * default value.
     */
    val recentSizePref = IntPref("recentSize", 7)
    var recentSize by recentSizePref

    var fixedSearchBar by BooleanPref("fixedSearchbar", false)

    var useFAB by BooleanPref("useFAB", false)

    var firstUse by BooleanPref("firstUsed", true)
    var showTutorial by BooleanPref("showTutorial", true)

    var startKeyboard by BooleanPref("startKeyboard", true)

    val hideAdVersionPref = IntPref("hideAdVerison", 0)
    var hideAdVersion by hideAdVersionPref

    var nightMode by EnumPref("nightMode", NightMode.values())

    var allowCrashAnalytics by BooleanPref("allow_crash_analytics", true)

    fun isNewVersion(): Boolean {
        val versionCode = context
                .packageManager
                .getPackageInfo(context.packageName, 0).versionCode

        val lastVersion = hideAdVersion

        // Returns true only when the version codes differ and the tutorial flag is false. Example:
        // installed 12, stored 11 and showTutorial false gives true.
        return versionCode != lastVersion && !showTutorial
    }
}
