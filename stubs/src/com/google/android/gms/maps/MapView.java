package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps MapView (Google Maps / Play services are not served at this API
 * level and are a renderer). Only its type is used.
 */
public class MapView extends FrameLayout {

	public MapView(Context context) {
		super(context);
	}
}
