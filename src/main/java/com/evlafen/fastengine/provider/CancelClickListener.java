/*
 * Click listener that ends the given ProvConfirmActivity through finishWithResult(false),
 * returning success false and the item UID; the activity attaches it to its no button.
 */
package com.evlafen.fastengine.provider;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ProvConfirmActivity activity;

    public CancelClickListener(ProvConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finishWithResult(false);
    }
}
