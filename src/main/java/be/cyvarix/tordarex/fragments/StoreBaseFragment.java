/*
 * Holds the stores screen and swaps its content inside map_container_id through the activity's
 * fragment manager. onActivityCreated adds a StoresFragment tagged "map" unless one is already
 * there. displayAsList and pushDetails then remove that map and add a list or details fragment on
 * the back stack, so Back brings the map back. Both read _storesMapFrag, so they need
 * onActivityCreated to have run first.
 */
package be.cyvarix.tordarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.managers.ManagedFragment;

import tordarex.activites.R;

public class StoreBaseFragment extends ManagedFragment{
	private StoresFragment _storesMapFrag;
	private boolean _fragmentVisible;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.store_base_fragment, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Does nothing while detached. Otherwise it replaces the map with a store list built from the
	 * map fragment's stores.
	 */
	public void displayAsList(){
		FragmentActivity act = getActivity();
		
		if(act != null){
			Fragment list;
			FragmentManager fm = act.getSupportFragmentManager();
		    FragmentTransaction ft = fm.beginTransaction();
			
			// Tablets get the list container, and phones get the plain list. Both are tagged
			// "list" as a managed tag and as a fragment tag.
			if(getActivity().getResources().getBoolean(R.bool.isTablet)){
				list = new StoreListFragmentContainer(_storesMapFrag.getAllStores());
				((ManagedFragment) list).setManagedTag("list");
			}
			else{
				list = new StoreListFragment(_storesMapFrag.getAllStores());
				((ManagedFragment) list).setManagedTag("list");
			}
			ft.remove(_storesMapFrag);
			ft.add(R.id.map_container_id, list, "list");
			// Recording the remove and add on the back stack lets a back press reverse both,
			// restoring the map.
			ft.addToBackStack(null);
			ft.commit();
		}	
	}
	
	/**
	 * Shows one store's details in place of the map, again on the back stack. The details fragment
	 * gets the managed tag "list" but no fragment tag.
	 */
	public void pushDetails(Store store){
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    
	    StoreDetailsFragment details = new StoreDetailsFragment();
	    details.set_currentStore(store);
	    details.setManagedTag("list");
	    
	    ft.remove(_storesMapFrag);
	    ft.add(R.id.map_container_id, details);
	    ft.addToBackStack(null);
	    ft.commit();
	}

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        
        // Records whether this fragment is currently the visible one.
        _fragmentVisible = menuVisible;
        
        if (menuVisible) {
            // The right button is shown only while this fragment is visible.
            if(getActivity()!=null) ((MainActivity)getActivity()).showRightButton(true);
        } else {
            if(getActivity()!=null) ((MainActivity)getActivity()).showRightButton(false);
        }
        
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// Uses the activity's fragment manager, matching displayAsList and pushDetails, which
		// remove _storesMapFrag through it. A recreated activity has restored the map already, so
		// it is looked up by its tag and only added when missing.
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    _storesMapFrag = (StoresFragment) fm.findFragmentByTag("map");
	    if (_storesMapFrag == null) {
	        FragmentTransaction ft = fm.beginTransaction();
	        _storesMapFrag = new StoresFragment();
	        ft.add(R.id.map_container_id, _storesMapFrag, "map");
	        ft.commit();
	    }
	}
}
