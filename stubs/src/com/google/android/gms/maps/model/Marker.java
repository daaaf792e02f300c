package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps Marker (Google Maps / Play services are not served at this API level
 * and are a renderer): a marker a GoogleMap made from its options.
 */
public final class Marker {
	private final String _id;
	private final MarkerOptions _options;

	public Marker(String id, MarkerOptions options) {
		_id = id;
		_options = options;
	}

	public String getId() {
		return _id;
	}

	public String getTitle() {
		return _options.getTitle();
	}
}
