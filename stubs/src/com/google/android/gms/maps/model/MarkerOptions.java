package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps MarkerOptions (Google Maps / Play services are not served at this
 * API level and are a renderer): what a marker is added with.
 */
public final class MarkerOptions {
	private LatLng _position;
	private String _title;
	private String _snippet;
	private boolean _draggable;
	private BitmapDescriptor _icon;

	public MarkerOptions position(LatLng position) {
		_position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		_title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		_snippet = snippet;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		_draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		_icon = icon;
		return this;
	}

	public String getTitle() {
		return _title;
	}
}
