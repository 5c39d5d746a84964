/*
 * Handles the server's answer to an item lookup for the provider being edited. It closes the
 * progress dialog, takes the first entry of the sorted list, fills that entry's favicon from
 * another entry if needed, and opens the confirm screen with its fields. A failed call or an empty
 * list sends the user to the web search helper instead.
 */
package com.evlafen.fastengine.provider

import android.content.Intent
import com.evlafen.fastengine.serverapi.GetItemModel
import com.afollestad.materialdialogs.MaterialDialog
import app.response.PointDescComparator
import app.response.PointDescOrderComparator

internal class ItemSelectionCallback(
    private val dialog: MaterialDialog,
    private val activity: ProvItemActivity
) : (Boolean, MutableList<GetItemModel>?) -> Unit {

    /**
     * Expects a non-null list whenever status is true.
     */
    override fun invoke(status: Boolean, resultObj: MutableList<GetItemModel>?) {
        dialog.cancel()

        if (status) {
            if (resultObj!!.isNotEmpty()) {
                val resultSanitized = ArrayList<GetItemModel>()
                // The copy holds the same objects, so setting a favicon below also changes the
                // entry in the caller's list.
                resultSanitized.addAll(resultObj)

                if (resultSanitized.size > 1) {
                    resultSanitized.sortWith(PointDescComparator<GetItemModel>())
                }

                val referenceObj = if (resultSanitized.size > 0) {
                    val referenceList = ArrayList<GetItemModel>()
                    for (o in resultSanitized) {
                        if (o.favicon.isNotEmpty()) referenceList.add(o)
                    }
                    // Among the entries that have a non-empty favicon, the first under
                    // PointDescOrderComparator is the donor; the result is null when no entry has
                    // a favicon.
                    referenceList.sortedWith(PointDescOrderComparator<GetItemModel>())
                        .firstOrNull()
                } else null

                // Only the chosen first entry borrows a favicon, and only when its own favicon is
                // empty.
                if (resultSanitized[0].favicon.isEmpty() && referenceObj != null) {
                    resultSanitized[0].favicon = referenceObj.favicon
                }

                val bestObj = resultSanitized[0]

                val confirmIntent = Intent(activity,
                    ProvConfirmActivity::class.java
                )
                confirmIntent.putExtra(
                        "requestCode",
                        7128
                    )
                confirmIntent.putExtra("provurl", bestObj.url)
                confirmIntent.putExtra("provsearchu", bestObj.result_url)
                confirmIntent.putExtra("provfavicon", bestObj.favicon)
                // itemUID carries srl, so ProvItemActivity can report the entry as negative when
                // the confirm screen returns result 7128 without success.
                confirmIntent.putExtra("itemUID", bestObj.srl)
                activity.startActivityForResult(
                    confirmIntent,
                    7128
                )
            } else {
                ProvItemActivity.launchSearchHelper(activity)
            }
        } else {
            ProvItemActivity.launchSearchHelper(activity)
        }
    }
}
