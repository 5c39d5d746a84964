/*
 * Opens the item activity's text input dialog for the search URL. It passes the item's current
 * searchUrl, the providerQueryURL label and a QueryUrlInputListener for the same activity to
 * showTextInputDialog.
 */
package com.evlafen.fastengine.provider;

import android.view.View;

import com.tarks.fastengine.R;

public final class QueryUrlClickListener implements View.OnClickListener {
    public final ProvItemActivity activity;

    public QueryUrlClickListener(ProvItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ProvItemActivity activity = this.activity;
        activity.showTextInputDialog(activity.item.searchUrl, activity.getResources().getString(R.string.providerQueryURL), new ProvItemActivity.QueryUrlInputListener(activity));
    }
}
