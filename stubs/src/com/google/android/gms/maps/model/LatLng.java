package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps LatLng (Google Maps / Play services are not served at this API level
 * and are a renderer): a position in degrees.
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
