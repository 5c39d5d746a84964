/*
 * Stand-in for the list adapter of AttributionPresenter (an open-source licence list for Android,
 * not served by the registries here). Only the members this app calls: a ListAdapter over
 * attribution.LicenseAttribution entries, each row inflated from itemLayout (name, copyright
 * notices, website) with one licenseLayout row per licence; tapping a licence or the website
 * opens its address.
 */
package attributionlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.oss.License;

import attribution.LicenseAttribution;

import com.tarks.fastengine.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AttributionAdapter extends BaseAdapter {
	private final List<LicenseAttribution> items;
	private final int itemLayout;
	private final int licenseLayout;

	public AttributionAdapter(final Collection<LicenseAttribution> attributions, final int itemLayout, final int licenseLayout) {
		this.items = new ArrayList<>(attributions);
		this.itemLayout = itemLayout;
		this.licenseLayout = licenseLayout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public LicenseAttribution getItem(final int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public boolean isEnabled(final int position) {
		// The rows hold their own clickable parts; the row itself does not dismiss the dialog.
		return false;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		final View row = convertView != null ? convertView : inflater.inflate(itemLayout, parent, false);
		final LicenseAttribution item = getItem(position);
		((TextView) row.findViewById(R.id.attributionName)).setText(item.name);
		((TextView) row.findViewById(R.id.copyrightNotices)).setText(TextUtils.join("\n", item.copyrightNotices));
		final TextView website = row.findViewById(R.id.attributionWebsite);
		website.setText(item.website);
		website.setOnClickListener(v -> open(v.getContext(), item.website));
		final ViewGroup licenses = row.findViewById(R.id.licensesLayout);
		licenses.removeAllViews();
		for (final String id : item.licenseIds) {
			final License license = License.fromId(id);
			final TextView text = (TextView) inflater.inflate(licenseLayout, licenses, false);
			text.setText(license != null ? license.title : id);
			if (license != null) {
				text.setOnClickListener(v -> open(v.getContext(), license.url));
			}
			licenses.addView(text);
		}
		return row;
	}

	private static void open(final Context context, final String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (final ActivityNotFoundException e) {
			// no browser: nothing opens
		}
	}
}
