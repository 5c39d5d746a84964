/*
 * Stand-in for the attribution entry of AttributionPresenter (an open-source licence list for
 * Android, not served by the registries here). Only the members this app calls: one library with
 * its copyright notices, licence ids (app.oss.License.id) and website. Entries sort by name, case
 * ignored, so a TreeSet of them is the list in alphabetical order.
 */
package attribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class LicenseAttribution implements Comparable<LicenseAttribution> {
	public final String name;
	public final List<String> copyrightNotices;
	public final List<String> licenseIds;
	public final String website;

	public LicenseAttribution(final String name, final Collection<String> copyrightNotices,
			final Collection<String> licenseIds, final String website) {
		this.name = name;
		this.copyrightNotices = new ArrayList<>(copyrightNotices);
		this.licenseIds = new ArrayList<>(licenseIds);
		this.website = website;
	}

	@Override
	public int compareTo(final LicenseAttribution other) {
		final int byName = this.name.compareToIgnoreCase(other.name);
		return byName != 0 ? byName : this.name.compareTo(other.name);
	}
}
