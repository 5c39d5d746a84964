/*
 * Stand-in for the licence type of AttributionPresenter (an open-source licence list for Android,
 * not served by the registries here). Only the members this app calls: the two licences it names
 * and their id, with a name and address shown by attributionlist.AttributionAdapter.
 */
package app.oss;

public enum License {
	APACHE("Apache-2.0", "Apache License 2.0", "https://www.apache.org/licenses/LICENSE-2.0"),
	MIT("MIT", "MIT License", "https://opensource.org/licenses/MIT");

	/** SPDX identifier, kept by attribution.LicenseAttribution. */
	public final String id;
	public final String title;
	public final String url;

	License(final String id, final String title, final String url) {
		this.id = id;
		this.title = title;
		this.url = url;
	}

	/** The licence with this id, or null. */
	public static License fromId(final Object id) {
		for (final License license : values()) {
			if (license.id.equals(id)) {
				return license;
			}
		}
		return null;
	}
}
