/*
 * A lazily created single instance holds the lists downloaded during the splash screen for later
 * screens. The getters return the live list and map, not copies, so every screen sees edits made
 * by the others. convertStringToDate parses the API's timestamp format.
 */
package be.cyvarix.tordarex;

import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.SubCategory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Data shared by the screens (single instance): the news and the subcategories by parent
 * category id.
 */
public class AppUtils {
	private static AppUtils instance;
	
	private ArrayList<News> _newsList = new ArrayList<News>();
	/**
	 * Keyed by parent category id and filled by SplashActivity.subCategoriesReceived.
	 */
	private HashMap<String, ArrayList<SubCategory>> _subcategoriesMap = new HashMap<String, ArrayList<SubCategory>>();
	
	/**
	 * synchronized makes the null check and the creation one step, so two threads cannot build two
	 * instances.
	 */
	public static synchronized AppUtils getInstance() {
		if (instance == null) {
			instance = new AppUtils();
		}
		return instance;
	}
	
	/**
	 * Reads a date written by APIRetriever.recordDate, or null when it can't be read.
	 */
	public static Date convertStringToDate(String str) {
		try {
			// A new SimpleDateFormat each call, because the class is not thread-safe. The quoted Z
			// is matched as a literal letter, so the time is read in the device's default time
			// zone.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public ArrayList<News> getNewsList() {
		return _newsList;
	}
	
	public void setNewsList(ArrayList<News> newsList) {
		_newsList = newsList;
	}
	
	public HashMap<String, ArrayList<SubCategory>> getSubcategoriesMap() {
		return _subcategoriesMap;
	}
}
