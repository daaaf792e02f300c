package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps GoogleMap (Google Maps / Play services are not served at this API
 * level and are a renderer). Each marker shows as a TextView with its title in the map's view; a
 * tap on it is a tap on its info window. Camera, UI settings, map type and location source are
 * kept, not drawn. Marker ids are "m" followed by the number of markers added before it.
 */
public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		public boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		public void onInfoWindowClick(Marker marker);
	}

	private final UiSettings _uiSettings = new UiSettings();
	private final List<Marker> _markers = new ArrayList<Marker>();
	private int _addedMarkers;
	private ViewGroup _markerViews;
	private OnInfoWindowClickListener _infoWindowClickListener;
	private LatLng _target = new LatLng(0, 0);
	private float _zoom = 2;
	private int _mapType = MAP_TYPE_NORMAL;
	private LocationSource _locationSource;
	private boolean _myLocationEnabled;
	private Location _myLocation;
	private final LocationSource.OnLocationChangedListener _myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			_myLocation = location;
		}
	};

	GoogleMap() {
	}

	/**
	 * Shows the markers in a new view of the map, in the order they were added.
	 */
	void showIn(ViewGroup mapView) {
		LinearLayout markerViews = new LinearLayout(mapView.getContext());
		markerViews.setOrientation(LinearLayout.VERTICAL);
		mapView.addView(markerViews);
		_markerViews = markerViews;
		for (Marker marker : _markers)
			showMarker(marker);
	}

	private void showMarker(final Marker marker) {
		TextView view = new TextView(_markerViews.getContext());
		view.setText(marker.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_infoWindowClickListener != null)
					_infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		_markerViews.addView(view);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + _addedMarkers++, options);
		_markers.add(marker);
		if (_markerViews != null)
			showMarker(marker);
		return marker;
	}

	public void clear() {
		_markers.clear();
		if (_markerViews != null)
			_markerViews.removeAllViews();
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		_infoWindowClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null)
			_target = update.target;
		if (update.zoom != null)
			_zoom = update.zoom;
	}

	/**
	 * Nothing is drawn, so the animation ends at once.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public UiSettings getUiSettings() {
		return _uiSettings;
	}

	public void setMapType(int type) {
		_mapType = type;
	}

	/**
	 * The location source is active while my-location is on.
	 */
	public void setLocationSource(LocationSource source) {
		if (_myLocationEnabled && _locationSource != null)
			_locationSource.deactivate();
		_locationSource = source;
		if (_myLocationEnabled && source != null)
			source.activate(_myLocationListener);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == _myLocationEnabled)
			return;
		_myLocationEnabled = enabled;
		if (_locationSource == null)
			return;
		if (enabled)
			_locationSource.activate(_myLocationListener);
		else
			_locationSource.deactivate();
	}
}
