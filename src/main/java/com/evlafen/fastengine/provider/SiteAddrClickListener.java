/*
 * Opens the item activity's text input dialog for the site address. It passes the item's current
 * homepage, the providerSiteAddr label and a HomeUrlInputListener for the same activity to
 * showTextInputDialog.
 */
package com.evlafen.fastengine.provider;

import android.view.View;

import com.tarks.fastengine.R;

public final class SiteAddrClickListener implements View.OnClickListener {
    public final ProvItemActivity activity;

    public SiteAddrClickListener(ProvItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ProvItemActivity activity = this.activity;
        activity.showTextInputDialog(activity.item.homepage, activity.getResources().getString(R.string.providerSiteAddr), new ProvItemActivity.HomeUrlInputListener(activity));
    }
}
