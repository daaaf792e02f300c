package be.cyvarix.tordarex.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.managers.ManagedFragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import tordarex.activites.R;

/**
 * Shows one store's details. set_currentStore must be called with a non-null store before the view
 * is created, because onCreateView passes _currentStore straight to displayStore. It keeps the
 * store in the arguments too, so a recreated fragment gets it back in onCreate.
 */
public class StoreDetailsFragment extends ManagedFragment {

	private MapView _mapView;
	private Store _currentStore;
	private StoresFragment _mapFragment;
	private TextView _mainStoreName;
	private TextView _address;
	private TextView _phone;
	private ImageView _childImage;
	private ImageView _menImage;
	private ImageView _womenImage;
	private GoogleMap _map;

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_currentStore = (Store) getArguments().getSerializable("store");
	}

	@Override
	public void onDestroyView() {
		// Restores the activity's right button that onCreateView hid. The catch covers
		// getActivity() returning null when the fragment is no longer attached.
		try {
			((MainActivity) getActivity()).showRightButton(true);
		} catch (NullPointerException e) {}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.stores_details_fragment, null);
		_mainStoreName = (TextView) v.findViewById(R.id.details_shop_name);
		// Vertical gradient over the first 20 pixels of the name text, from yellow to orange.
		// CLAMP keeps text below 20 pixels fully orange.
		Shader textShader = new LinearGradient(0, 0, 0, 20,
                new int[] { Color.YELLOW, Color.parseColor("#ef8204") },
                new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		_mainStoreName.invalidate();
		_mainStoreName.getPaint().setShader(textShader);
		_address = (TextView) v.findViewById(R.id.details_shop_address); 
		_phone = (TextView) v.findViewById(R.id.details_shop_phone);
		_childImage = (ImageView) v.findViewById(R.id.details_image_enfant);
		_menImage = (ImageView) v.findViewById(R.id.details_image_homme);
		_womenImage = (ImageView) v.findViewById(R.id.details_image_femme);
		try {
			((MainActivity) getActivity()).showRightButton(false);
		} catch (NullPointerException e) {}
		displayStore(_currentStore);
		return v;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The right button is hidden again each time this page becomes visible, not only when its
		// view is first created.
		if (menuVisible) {
			try {
				((MainActivity) getActivity()).showRightButton(false);
			} catch (NullPointerException e) {}
		}
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 	}
	/**
	 * Populates the store details layout with data coming from the selected store
	 * @param store l'item du listView cliqué par l'utilisateur
	 */
	public void displayStore(Store store) {
		_mainStoreName.setText(store.getTitle());
		_address.setText(store.displayFullAddress());
		// A missing phone shows as empty text rather than calling displayPhone.
		_phone.setText(store.getPhone() == null ? "" : store.displayPhone());
		// Only the exact string "1" shows an icon. Any other value clears the image.
		_childImage.setImageDrawable(store.getKids().equals("1") ? getResources().getDrawable(R.drawable.enfant) : null);
		_menImage.setImageDrawable(store.getMen().equals("1") ? getResources().getDrawable(R.drawable.homme) : null);
		_womenImage.setImageDrawable(store.getWomen().equals("1") ? getResources().getDrawable(R.drawable.femme) : null);
		Linkify.addLinks(_phone, Linkify.PHONE_NUMBERS);
		Linkify.addLinks(_address, Linkify.ALL);
		_address.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
		_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spaces in the address become '+' in the navigation query. All other characters
				// are URI-encoded.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("google.navigation:q=" + Uri.encode(_address.getText().toString(), " ").replace(" ", "+"))));
			}
		});
		// Each call commits a new StoresFragment into details_map through this fragment's child
		// fragment manager, replacing whatever map was there; the map goes with these details.
		FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        _mapFragment = new StoresFragment(store);
        transaction.replace(R.id.details_map, _mapFragment);
        transaction.commit();
	}

	/**
	 * @return the _currentStore
	 */
	public Store get_currentStore() {
		return _currentStore;
	}

	/**
	 * @param _currentStore the _currentStore to set
	 */
	public void set_currentStore(Store _currentStore) {
		this._currentStore = _currentStore;
		Bundle args = new Bundle();
		args.putSerializable("store", _currentStore);
		setArguments(args);
	}
}
