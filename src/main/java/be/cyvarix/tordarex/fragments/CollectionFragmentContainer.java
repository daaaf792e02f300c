/*
 * Hosts CollectionFragment as a child fragment and decides where a picked product opens. When the
 * isTablet resource is false, the product link opens in WebActivity through the "url" extra. On a
 * tablet, one WebFragment is created on the first pick, reused through loadUrl afterwards, and
 * placed in the right pane. Product additions and removals from outside are forwarded to the child
 * once onActivityCreated has created it, and are dropped before that.
 */
package be.cyvarix.tordarex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.activities.WebActivity;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.managers.ManagedFragment;

import java.util.ArrayList;

import tordarex.activites.R;

public class CollectionFragmentContainer extends ManagedFragment {
	private CollectionFragment _collectFrag;
	private WebFragment _webFrag;
	private FragmentManager fm;
	/**
	 * Read once from the isTablet boolean resource, and chooses between a new activity and the
	 * side pane.
	 */
	private boolean _isTablet;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.collection_fragment_container, null);
	}

    /**
     * Shows MainActivity's left button only while this fragment is visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        
        if (menuVisible) {
            if(getActivity()!=null) ((MainActivity)getActivity()).showLeftButton(true);
        } else {
            if(getActivity()!=null) ((MainActivity)getActivity()).showLeftButton(false);
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    _isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
 
		// The child fragment manager keeps both panes inside this fragment's own layout.
		fm = getChildFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
		
	    _collectFrag = new CollectionFragment();
	    // The listener is set before the transaction commits, so it is in place before the child
	    // can report any click.
	    _collectFrag._productListener = new CollectionFragment.ProductSelectedListener(){

			@Override
			public void onProductSelected(Product prod) {
				String st = getResources().getString(R.string.noProducts);
				
				// Skips the placeholder product that CollectionFragment adds for an empty
				// category, and any link without the substring "http".
				if(prod.getTitle().equals(st) || !prod.getLink().contains("http"))
					return;
				
				if(!_isTablet){
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", prod.getLink());
					startActivity(intent);
				}
				else{
					FragmentTransaction ft = fm.beginTransaction();
										
					// After the first pick, the same WebFragment is reused, and only its URL
					// changes.
					if(_webFrag == null)
						_webFrag = new WebFragment(prod.getLink());
					else
						_webFrag.loadUrl(prod.getLink());

					ft.replace(R.id.collection_right_fragment_web, _webFrag);
					ft.commit();
				}
			}
	    	
	    };
	    ft.replace(R.id.collection_left_fragment_list, _collectFrag);   
	    ft.commit();
	}
	
	public void addProductsInCategory(ArrayList<Product> products, String subCategoryID)
	{
		// Stays null until onActivityCreated runs, and calls made earlier do nothing.
		if(_collectFrag != null){
			_collectFrag.addProductsInCategory(products, subCategoryID);
		}
	}
	
	public void removeProductsFromCategory(String ID)
	{
		if(_collectFrag != null){
			_collectFrag.removeProductsFromCategory(ID);
		}
	}	
}
