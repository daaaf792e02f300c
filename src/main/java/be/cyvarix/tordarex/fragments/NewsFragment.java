/*
 * Lists news items from AppUtils and reports which one was tapped. In onActivityCreated it finds
 * news_listView through the activity and binds each News title and display date through a
 * UniversalAdapter subclass. A tap passes the newsList entry at the tapped position to
 * _newsListener.
 */
package be.cyvarix.tordarex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import be.cyvarix.adapters.UniversalAdapter;
import be.cyvarix.tordarex.AppUtils;
import be.cyvarix.tordarex.models.News;

import java.util.ArrayList;

import tordarex.activites.R;

public class NewsFragment extends Fragment {
	private ListView _listView;
	private WebFragment webFrag;	
	private ArrayList<News> newsList;
	private boolean _isTablet;
	
	/****Listeners****/
    public NewsSelectedListener _newsListener;
    public interface NewsSelectedListener{
    	void onNewsSelected(News news);
    }
    
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.news_fragment, null);
	}
	
	public void updateContent(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    _listView = (ListView) getActivity().findViewById(R.id.news_listView);
	    // Kept as a field, because the click handler indexes the same list that the adapter was
	    // given.
	    newsList = AppUtils.getInstance().getNewsList();
	    
	    UniversalAdapter adapter = new UniversalAdapter(getActivity(), R.layout.cell_news, newsList)
	    {
			// Reads the cached views by the keys stored in onNewViewCreated, so those keys must
			// match exactly.
			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder holder, View convertView) {
				News aNews = (News)obj;
				holder.getText("title").setText(aNews.getTitle());
				holder.getText("date").setText(aNews.displayDate());
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView) {
				// Runs once per inflated row and caches its two TextViews for reuse.
				holder.recupText(convertView, R.id.text_title_news, "title");
				holder.recupText(convertView, R.id.text_date_news, "date");			
			}
	    	
	    };
	    _listView.setAdapter(adapter);
	    _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the position as an index into newsList.
				_newsListener.onNewsSelected(newsList.get(position));
			}
		});
	}
}
