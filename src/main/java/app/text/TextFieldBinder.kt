/*
 * Binds optional text into a dialog text view, showing the view and its parent when text resolves
 * and hiding the view otherwise. The class also implements c, which returns a Signature for an
 * algorithm, taken from the given provider when there is one.
 */
package app.text

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import app.packageinfo.PackageInfoHelper
import com.afollestad.materialdialogs.utils.MDUtil
import com.google.android.gms.internal.ads.h22
import com.google.android.gms.internal.ads.j70
import java.security.Provider
import java.security.Signature

class TextFieldBinder : j70, h22 {
    companion object {
        @JvmStatic
        fun bindText(
            dialog: MaterialDialog, view: TextView, textRes: Int?,
            text: CharSequence?, fallback: Int, typeface: Typeface?, textColor: Int?
        ) {
            // MDUtil.apply brings resolveString and maybeSetTextColor into scope.
            MDUtil.apply {
                // Explicit text wins, and the resource id is resolved only when text is null.
                val value = text ?: resolveString(dialog, textRes, fallback)

                if (value != null) {
                    // The parent is cast to View, so this assumes the text view sits inside one.
                    view.parent.apply { (this as View).visibility = View.VISIBLE }

                    view.visibility = View.VISIBLE
                    view.text = value
                    // A null typeface leaves the view's current typeface unchanged.
                    typeface?.apply { view.typeface = this}
                    view.maybeSetTextColor(dialog.windowContext, textColor, null)
                } else view.visibility = View.GONE
            }
        }
    }

    /**
     * Signature.getInstance throws NoSuchAlgorithmException when no provider supports the
     * algorithm.
     */
    override fun c(algorithm: String, provider: Provider?): Any =
        if (provider == null) Signature.getInstance(algorithm)
        else Signature.getInstance(algorithm, provider)

    override fun zza() {}
}
