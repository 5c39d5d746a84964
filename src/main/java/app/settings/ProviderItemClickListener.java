/*
 * Opens ProvItemActivity for the provider at the bound position. It passes the provider's name,
 * homepage, search URL and favicon, plus the position, in a bundle. The activity is started for a
 * result with request code 1042 on the adapter's activity, so the result returns there under that
 * code.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlafen.fastengine.provider.ProvItemActivity;
import com.evlafen.fastengine.settings.ProviderSActivity;

public final class ProviderItemClickListener implements View.OnClickListener {
	public final ProviderSActivity.ProviderAdapter adapter;
	public final int position;

	public ProviderItemClickListener(final int position, final ProviderSActivity.ProviderAdapter adapter) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(final View view) {
		final Intent intent = new Intent(this.adapter.activity, ProvItemActivity.class);
		final Bundle bundle = new Bundle();
		// The position was captured when the row was bound and must still be in range of the
		// adapter's provider list.
		bundle.putString("provname", this.adapter.providers.get(this.position).name);
		bundle.putString("provurl", this.adapter.providers.get(this.position).homepage);
		bundle.putString("provsearchu", this.adapter.providers.get(this.position).searchUrl);
		bundle.putString("provfavicon", this.adapter.providers.get(this.position).favicon);
		bundle.putInt("itemps", this.position);
		intent.putExtras(bundle);
		this.adapter.activity.startActivityForResult(intent, 1042);
	}
}
