/*
 * Builds every endpoint from one base address, and lists for each kind of record the XML child
 * tags read from the shop's feeds. Each key getter returns a new mutable list, so a caller that
 * edits its list does not change what other callers get.
 */
package be.cyvarix.tordarex;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Addresses of the shop API and the XML keys read from each of its lists
 */
public class AppConstants {
	/**
	 * Every endpoint starts with this base, so changing it moves all of them.
	 */
	private static final String API_URL = "http://webshop.example/modules/iphone/";
	
	public static final String NEWS_URL = API_URL + "news.php";
	public static final String STORES_URL = API_URL + "stores.php";
	public static final String VIDEOS_URL = API_URL + "videos.php";
	/**
	 * The subcategories of one category: the category's id is appended
	 */
	public static final String CATEGORIES_URL_WITH_PARAMETER_FIELD = API_URL + "categories.php?id_category=";
	
	public static final String PRODUCT_NODE = "product";
	
	public static ArrayList<String> getCategoryXMLKeys() {
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list.
		return new ArrayList<String>(Arrays.asList("id", "title"));
	}
	
	public static ArrayList<String> getProductXMLKeys() {
		return new ArrayList<String>(Arrays.asList("id", "title", "description", "link", "price", "thumbnail"));
	}
	
	public static ArrayList<String> getStoresXMLKeys() {
		// These keys name Store's columns one for one, with id coming from Model.
		return new ArrayList<String>(Arrays.asList("id", "title", "address", "city", "postCode", "country",
				"longitude", "latitude", "phone", "kids", "women", "men"));
	}
	
	public static ArrayList<String> getVideosXMLKeys() {
		return new ArrayList<String>(Arrays.asList("title", "thumbnail", "url"));
	}
	
	/**
	 * Thumbnails are kept in memory and on disk once loaded
	 */
	public static DisplayImageOptions getImageDisplayOptions() {
		// Options not set here keep the builder's defaults.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
