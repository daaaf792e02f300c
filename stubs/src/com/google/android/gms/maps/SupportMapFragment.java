package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps SupportMapFragment (Google Maps / Play services are not served at
 * this API level and are a renderer). Its view is a plain FrameLayout in which the fragment's one
 * GoogleMap shows its markers; the map outlives the view, so markers show again in a new view.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap _map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(getActivity());
		if (_map == null)
			_map = new GoogleMap();
		_map.showIn(view);
		return view;
	}

	/**
	 * @return the map of this fragment, null until its view has been created
	 */
	public final GoogleMap getMap() {
		return _map;
	}
}
