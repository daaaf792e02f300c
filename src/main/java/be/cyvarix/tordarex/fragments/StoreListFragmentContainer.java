/*
 * Hosts the store list in a left pane through its child fragment manager and shows details for a
 * selected store. onViewCreated reads the stores from the arguments, puts a new StoreListFragment
 * in the left pane and gives it a listener. On tablets that listener replaces the right pane
 * without a back stack entry; otherwise it replaces the list with back navigation.
 * setMenuVisibility shows the activity's right button only while this fragment is visible.
 */
package be.cyvarix.tordarex.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.managers.ManagedFragment;

import java.util.ArrayList;

import tordarex.activites.R;

public class StoreListFragmentContainer extends ManagedFragment {

	private FragmentManager fm;
	private StoreListFragment listFrag;
	private StoreDetailsFragment detailsFrag;
	private ArrayList<Store> _stores;
	/**
	 * Read from the isTablet boolean resource each time the view is created.
	 */
	private boolean _isTablet;

	public StoreListFragmentContainer() {
		//Default constructor, used when the system recreates the fragment
	}

	/**
	 * The stores are kept in the arguments too, so a recreated container lists them again.
	 */
	public StoreListFragmentContainer(ArrayList<Store> stores) {
		_stores = stores;
		Bundle args = new Bundle();
		args.putSerializable("stores", stores);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.storeslist_fragment_container, null);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (menuVisible) {
			// getActivity can be null when this runs before attach or after detach, so the cast is
			// skipped then.
			if (getActivity() != null) {
				((MainActivity) getActivity()).showRightButton(true);
			}
		} else {
			if (getActivity() != null) {
				((MainActivity) getActivity()).showRightButton(false);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		_isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
		// Read back from the arguments so a recreated container lists the same stores.
		_stores = (ArrayList<Store>) getArguments().getSerializable("stores");
		fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Replacing rather than adding keeps a single list in the pane when the view is created
		// again.
		listFrag = new StoreListFragment(_stores);
		listFrag._storeListener = new StoreListFragment.StoreSelectedListener() {
			
			@Override
			public void onStoreSelected(Store store) {
				FragmentTransaction ft = fm.beginTransaction();
				detailsFrag = new StoreDetailsFragment();
				detailsFrag.set_currentStore(store);
				if (!_isTablet) {
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
					ft.addToBackStack(null);
					ft.replace(R.id.storesList_left_fragment_list, detailsFrag);
					ft.commit();
				} else {
					// Without a back stack entry, each selection just swaps the details, and Back
					// does not step through stores already viewed.
					ft.replace(R.id.storesList_right_fragment_web, detailsFrag);
					ft.commit();
				}
			}
		};
		ft.replace(R.id.storesList_left_fragment_list, listFrag);
		ft.commit();
		
	}
}
