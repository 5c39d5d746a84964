/*
 * Opens the icon's address in whatever app handles ACTION_VIEW, using the clicked view's context;
 * when no such app exists, the tap is ignored.
 */
package app.license

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Opens the page of the icon in a row of IconLicenseAdapter.
 */
class IconClickListener(private val item: IconLicenseAdapter.IconPair) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
        } catch (e: ActivityNotFoundException) {
            // no browser: the row stays as it is
        }
    }
}
