/*
 * On click, saves a list copy of the activity's providers through its provider store and then
 * finishes the activity, so it closes only after the save call returns.
 */
package app.settings;

import android.view.View;

import com.evlafen.fastengine.settings.ProviderSActivity;

import kotlin.collections.CollectionsKt;

public final class ProviderSaveClickListener implements View.OnClickListener {
	public final ProviderSActivity activity;

	public ProviderSaveClickListener(final ProviderSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final ProviderSActivity activity = this.activity;
		activity.providerStore.saveProviders(CollectionsKt.toList(activity.providers));
		activity.finish();
	}
}
