/*
 * Replacement for the maker's more-apps library (not served by any registry): one app of the
 * more-apps feed.
 */
package badabing.lib.model;

public class MoreAppsModel {

	private final String title;
	private final String description;

	public MoreAppsModel(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
