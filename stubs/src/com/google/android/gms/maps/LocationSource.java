package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for the Google Maps LocationSource (Google Maps / Play services are not served at this
 * API level and are a renderer). GoogleMap activates it while my-location is on.
 */
public interface LocationSource {

	public interface OnLocationChangedListener {
		public void onLocationChanged(Location location);
	}

	public void activate(OnLocationChangedListener listener);

	public void deactivate();
}
