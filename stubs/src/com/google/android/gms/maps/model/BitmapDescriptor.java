package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptor (Google Maps / Play services are not served at this
 * API level and are a renderer): the image resource a marker is drawn with, kept, not drawn.
 */
public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
