/*
 * Hosts NewsFragment as a child fragment and opens a picked news link. When the isTablet resource
 * is false, the link goes to WebActivity through the "url" extra. On a tablet, a single
 * WebFragment is created on the first pick, reloaded through loadUrl afterwards, and placed in the
 * right pane. Unlike the collection container, it opens every picked link without filtering.
 */
package be.cyvarix.tordarex.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.tordarex.activities.WebActivity;
import be.cyvarix.tordarex.models.News;

import tordarex.activites.R;

public class NewsFragmentContainer extends Fragment {
	private NewsFragment _newsFrag;
	private WebFragment webFrag;	
	private FragmentManager fm;
	private boolean _isTablet;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_fragment_container, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    _isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
	    
		// The child fragment manager keeps both panes inside this fragment's layout.
		fm = getChildFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    
	    _newsFrag = new NewsFragment();
	    // Set before commit, so NewsFragment has a listener before its list can be tapped.
	    _newsFrag._newsListener = new NewsFragment.NewsSelectedListener() {

			@Override
			public void onNewsSelected(News news) {
				if(!_isTablet){
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", news.getLink());
					startActivity(intent);
				}
				else{
					FragmentTransaction ft = fm.beginTransaction();
					
					// Later picks reuse the same fragment and only change its URL.
					if(webFrag == null)
						webFrag = new WebFragment(news.getLink());
					else
						webFrag.loadUrl(news.getLink());
					ft.replace(R.id.news_right_fragment_web, webFrag);
					ft.commit();
				}
			}
		};
	    
	    ft.replace(R.id.news_left_fragment_list, _newsFrag);   
	    ft.commit();
	}
	
}
