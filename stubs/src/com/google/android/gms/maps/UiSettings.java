package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps UiSettings (Google Maps / Play services are not served at this API
 * level and are a renderer). The settings are kept, not drawn.
 */
public final class UiSettings {
	private boolean _gestures = true;
	private boolean _zoomControls = true;
	private boolean _compass = true;
	private boolean _myLocationButton = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		_gestures = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		_zoomControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		_compass = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		_myLocationButton = enabled;
	}
}
