package app.settings;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.tarks.fastengine.R;
import com.evlafen.fastengine.settings.ProviderSActivity;

public final class ProviderDeleteClickListener implements View.OnClickListener {
	public final int position;
	public final ProviderSActivity.ProviderAdapter adapter;

	public ProviderDeleteClickListener(final int position, final ProviderSActivity.ProviderAdapter adapter) {
		this.position = position;
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		// The position was captured when the row was bound, so earlier deletes can leave it past
		// the end. In that case nothing is removed and the delete_failed text is shown instead.
		if (this.position >= this.adapter.providers.size()) {
			Snackbar.make(view, view.getResources().getText(R.string.delete_failed), -1).show();
		} else {
			this.adapter.providers.remove(this.position);
			this.adapter.refresh();
		}
	}
}
