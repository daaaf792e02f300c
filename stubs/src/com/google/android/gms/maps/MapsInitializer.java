package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * Stand-in for the Google Maps MapsInitializer (Google Maps / Play services are not served at this
 * API level and are a renderer). The stand-in map needs no Play services, so there is nothing to
 * load.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
