/*
 * Lists stores in a ListView through UniversalAdapter and reacts to taps. On tablets a tap hands
 * the store to _storeListener. On phones it disables list taps and scrolling and pushes a
 * StoreDetailsFragment onto the activity's back stack in stores_list_root, and a back-stack
 * listener turns input back on once that entry is popped. onCreateView must run before
 * onActivityCreated, which uses _listView.
 */
package be.cyvarix.tordarex.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import be.cyvarix.adapters.UniversalAdapter;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.managers.ManagedFragment;

import java.util.ArrayList;

import tordarex.activites.R;

/**
 * List of stores. _stores is only set by the one-argument constructor, which keeps it in the
 * arguments too, so a recreated list gets it back in onCreate. The no-argument constructor alone
 * leaves it null, and building the adapter would then fail.
 */
public class StoreListFragment extends ManagedFragment{
	
	/**
	 * On tablets the tap handler calls this, so _storeListener must be set by then.
	 */
	public interface StoreSelectedListener {
		public void onStoreSelected(Store store);
	}
	private ListView _listView;
	/**
	 * Public so the container can assign it after construction; it is not stored in the arguments,
	 * so a recreated list starts with it null.
	 */
	public StoreSelectedListener _storeListener;
	/**
	 * Kept in a field so the back-stack listener can reattach the same click listener.
	 */
	private AdapterView.OnItemClickListener _itemClickListener;
	private ArrayList<Store> _stores;
	/**
	 * The activity's support fragment manager, set on each phone tap and read by the back-stack
	 * listener.
	 */
	private FragmentManager fm;
	private StoreDetailsFragment frag;

	public StoreListFragment() {
		//Default constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.stores_list_fragment, null);
		_listView = (ListView) v.findViewById(R.id.stores_listView);
		return v;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_stores = (ArrayList<Store>) getArguments().getSerializable("stores");
	}
	
	public StoreListFragment(ArrayList<Store> stores) {
		this();
		_stores = stores;
		Bundle args = new Bundle();
		args.putSerializable("stores", stores);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cell contents come from _stores by position, so _stores must be non-null here.
		_listView.setAdapter(new UniversalAdapter(getActivity(), R.layout.cell_stores, _stores) {
			
			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder holder, View c) {
				Store st = _stores.get(position);
				holder.getText("name").setText(st.getTitle());
				holder.getText("address").setText(st.getCity());
				// A flag equal to "1" shows the icon; any other value clears the image, so a
				// reused cell does not keep a previous store's icon.
				if (st.getMen().equals("1")) {
					holder.getImage("img1").setImageDrawable(getResources().getDrawable(R.drawable.homme));
				} else {
					holder.getImage("img1").setImageDrawable(null);
				}
				if (st.getWomen().equals("1")) {
					holder.getImage("img2").setImageDrawable(getResources().getDrawable(R.drawable.femme));
				} else {
					holder.getImage("img2").setImageDrawable(null);
				}
				if (st.getKids().equals("1")) {
					holder.getImage("img3").setImageDrawable(getResources().getDrawable(R.drawable.enfant));
				} else {
					holder.getImage("img3").setImageDrawable(null);
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View c) {
				// The keys registered here must match the names read back in onViewLoaded.
				holder.recupText(c, R.id.store_name_cell, "name");
				holder.recupText(c, R.id.store_address_cell, "address");
				holder.recupImage(c, R.id.store_img1, "img1");
				holder.recupImage(c, R.id.store_img2, "img2");
				holder.recupImage(c, R.id.store_img3, "img3");
			}
		});
		_itemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (getActivity().getResources().getBoolean(R.bool.isTablet)) {
					_storeListener.onStoreSelected(_stores.get(position));
				} else {
					fm = getActivity().getSupportFragmentManager();
					// Click and touch handling come back once the back stack count is exactly one
					// again, after the details entry has been popped; the listener then goes.
					fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
						@Override
						public void onBackStackChanged() {
							// Logs the current back stack count.
							System.out.println(fm.getBackStackEntryCount());
							if (fm.getBackStackEntryCount() == 1) {
								_listView.setOnItemClickListener(_itemClickListener);
								_listView.setOnTouchListener(null);
								// Removing itself here means each phone tap leaves at most one of
								// these listeners active once it has fired.
								fm.removeOnBackStackChangedListener(this);
							}
						}
					});
					// Block clicks and scrolling while the details fragment is shown
					_listView.setOnItemClickListener(null);
					_listView.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Returning true for ACTION_MOVE consumes the drag so the list cannot
							// scroll; other events pass through, but taps do nothing because the
							// item listener is null.
							return event.getAction() == MotionEvent.ACTION_MOVE;
						}
					});
					FragmentTransaction ft = fm.beginTransaction();
					frag = new StoreDetailsFragment();
					frag.set_currentStore(_stores.get(position));
					// The same slide animations are used for enter, exit, pop-enter and pop-exit.
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
	                // With this back stack entry, Back pops the details, which triggers the
	                // listener that restores the list.
	                ft.addToBackStack(null);
	                ft.replace(R.id.stores_list_root, frag);
					ft.commit();
				}
			}
		};
		_listView.setOnItemClickListener(_itemClickListener);
	}

	public void popFrag() {
		// Pops synchronously on the activity's manager, so the back-stack listener runs and can
		// restore list input before this returns.
		getActivity().getSupportFragmentManager().popBackStackImmediate();
	}
}
