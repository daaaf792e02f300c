/*
 * Fetches categories, subcategories, products, stores, videos and news, either by parsing remote
 * XML feeds or by reading the local ORMLite database, and hands each list to a listener, which is
 * the Activity given to the constructor. Each remote request is an XMLParser tagged with an
 * identifier string. The one XMLParserListener built in the constructor branches on that
 * identifier, saves every parsed row with createOrUpdate, and starts the next level of requests
 * for categories and subcategories. The progress, _downloadedElements and _numberOfLists counters
 * are shared by all requests and only grow, so a splash screen can follow a download through
 * progressUpdated.
 */
package be.cyvarix.tordarex.network;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import be.cyvarix.itwlogger.ITWLogger;
import be.cyvarix.tordarex.AppConstants;
import be.cyvarix.tordarex.AppUtils;
import be.cyvarix.tordarex.JnJoy;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.tasks.AsyncNewsRssDownloader;
import be.cyvarix.tordarex.utils.XMLParser;
import be.cyvarix.managers.SharedPreferencesManager;
import be.cyvarix.model.DatabaseHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import nl.matshofman.saxrssreader.RssItem;

/**
 * Class responsible of retrieving data from the API
 * 
 * <br/><br/>Uses an {@link APIRetrieverListener} to send callbacks when data is successfully retrieved.
 *
 */
public class APIRetriever {
	
	/**
	 * The interface used to send callbacks from APIRetriever
	 */
	public static interface APIRetrieverListener {
		public void categoriesReceived(ArrayList<Category> categoriesList);
		/**
		 * parentCategoryID is the category whose children are delivered, or "" when
		 * downloadDatas(false) delivers every stored subcategory at once.
		 */
		public void subCategoriesReceived(ArrayList<SubCategory> subCategoriesList, String parentCategoryID);
		/**
		 * id_category is the subcategory id that was requested, or "" when downloadDatas(false)
		 * delivers every stored product.
		 */
		public void productsReceived(ArrayList<Product> productsList, String id_category);
		public void storesReceived(ArrayList<Store> storesList);
		public void videosReceived(ArrayList<Video> videosList);
		public void newsReceived(ArrayList<News> newsList);
		/**
		 * progress is a running score: +5 for categories, stores or videos, +20 per subcategory
		 * list or news feed, +3 per product list. numberOfListsDownloaded counts every such
		 * callback.
		 */
		public void progressUpdated(int progress, int numberOfListsDownloaded);
	}

	/**
	 * Static, so it is shared by all instances and set from the network check of the latest
	 * constructor call. Only getProductsForCategoryID checks the network again, and it can only
	 * turn this from false to true.
	 */
	private static boolean  _isConnected;
	private Activity _activity;

	private static APIRetriever instance;
	private ArrayList<String> _productXMLKeys;
	
	/**
	 * Filled by the categories branch of the parser callback. getCategories replaces it with a new
	 * list before each request, so the callback always has a list to append to.
	 */
	private ArrayList<Category> categories;
	private ArrayList<News> _newsList;
	
	/**
	 * Assigned in getInstance before recordDate runs, because recordDate writes through it.
	 */
	private static SharedPreferences prefs;

	private int progress;
	private int _numberOfLists;
	private int _downloadedElements;
	/**
	 * Set by getCategories and downloadDatas. The subcategory branch reads it later to decide
	 * whether to start product downloads, so it holds the value of the last call made before the
	 * responses arrive.
	 */
	private boolean _needProducts;
	
	
	public APIRetrieverListener get_apiListener() {
		return _apiListener;
	}

	public void set_apiListener(APIRetrieverListener _apiListener) {
		this._apiListener = _apiListener;
	}

	private APIRetrieverListener _apiListener;
	private XMLParser.XMLParserListener _xmlListener;
	boolean _online;
	
	//The key of the XML document with which we retrieve products
	private final String _productKeyNode = "product"; 
	
	//Identifiers of the parser requests
	private final String STORE_IDENTIFIER = "storeIdentifier";
	/**
	 * This value is compared with equals. The subcategory and product identifiers below are
	 * prefixes, with the category or subcategory id appended to them.
	 */
	private final String CATEGORIES_IDENTIFIER = "categories";
	private final String SUBCATEGORIES_IDENTIFIER = "subCategoriesFromCategory";
	private final String PRODUCTS_FROM_SUBCATEGORY_IDENTIFIER = "productsFromSubCategory";
	private final String VIDEOS_IDENTIFIER = "videosIdentifier";
	
	/**
	 * The activity must implement APIRetrieverListener, or the cast below throws
	 * ClassCastException.
	 */
	public APIRetriever(Activity activity) {
		_activity = activity;
		_isConnected = ITWLogger.haveNetworkConnection(_activity);
		_apiListener = (APIRetrieverListener) activity;
		_productXMLKeys = AppConstants.getProductXMLKeys();
		// Every parser in this class reports to this one listener. The parser's identifier picks
		// the branch, and any identifier that matches no branch is ignored.
		_xmlListener = new XMLParser.XMLParserListener() {
			
			@Override
			public void onXMLFinished(ArrayList<HashMap<String, String>> results, XMLParser parser) throws SQLException {
				// Each category found starts its own subcategory request, tagged with its id. For
				// example, id "12" gives the identifier "subCategoriesFromCategory12" and the
				// request URL CATEGORIES_URL_WITH_PARAMETER_FIELD + "12".
				if(parser.getIdentifier().equals(CATEGORIES_IDENTIFIER)) { //Récupération des Catégories dans l'ArrayList
					for(HashMap<String,String> amap : results){
						String id = amap.get("id");
						Log.d("XML Categories", "ID = " + id);
						
						Category cat = new Category();
						cat.id = id;
						cat.setTitle(amap.get("title"));
						cat.setCategory_id(id);
						
						categories.add(cat);

						XMLParser pars = new XMLParser("category", AppConstants.getCategoryXMLKeys() , _xmlListener);
						pars.setIdentifier(SUBCATEGORIES_IDENTIFIER+id);
						//XML Catégories.
						String url = AppConstants.CATEGORIES_URL_WITH_PARAMETER_FIELD + id;
						Log.d("urlSubcategories", "URL SUBCATEGORIES  === " + url);
						pars.read(url);
						
						// This counts the subcategory list just requested, so _numberOfLists can
						// run ahead of _downloadedElements until each of those lists arrives.
						_numberOfLists++;
						try {
							JnJoy.dbh.getDao(Category.class).createOrUpdate(cat);
						}
						catch(SQLException e) {
							e.printStackTrace();
						}
						
					}
					// The listener gets the categories field itself, so later calls to
					// getCategories replace the field but do not change a list the listener
					// already holds.
					_apiListener.categoriesReceived(categories);
					_apiListener.progressUpdated(progress+=5,++_downloadedElements);
				}
				else if(parser.getIdentifier().startsWith(SUBCATEGORIES_IDENTIFIER)) {
					//Récupération des SUBcategories et des produits
					String id_parentCategory = parser.getIdentifier().substring(SUBCATEGORIES_IDENTIFIER.length());
					ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
					for(HashMap<String,String> amap : results){
						SubCategory subCat = new SubCategory();
						subCat.id = amap.get("id");
						subCat.setTitle(amap.get("title"));
						subCat.setSubcategoryID(amap.get("id"));
						subCat.setParentCategoryId(id_parentCategory);
						subCategories.add(subCat);
						
						//Ajout du lien entre subcategories et catégories
						try {
							JnJoy.dbh.getDao(SubCategory.class).createOrUpdate(subCat);
						}
						catch(SQLException e) {
							e.printStackTrace();
						}
						
						// Only when _needProducts is set does each subcategory start a product
						// request tagged with its own id. getSplashData clears the flag, so the
						// splash download stops at subcategories.
						if(_needProducts) {
							XMLParser pars = new XMLParser(_productKeyNode, _productXMLKeys, _xmlListener);
							pars.setIdentifier(PRODUCTS_FROM_SUBCATEGORY_IDENTIFIER + amap.get("id"));
							pars.read("http://webshop.example/modules/iphone/products.php?id_category=" + amap.get("id"));
						}
					}
					_apiListener.subCategoriesReceived(subCategories,id_parentCategory);
					_apiListener.progressUpdated(progress+=20,++_downloadedElements);
				}
				else if(parser.getIdentifier().startsWith(PRODUCTS_FROM_SUBCATEGORY_IDENTIFIER)) {
					// This is the subcategory id taken from the parser identifier, for example
					// "productsFromSubCategory34" gives "34". It becomes each product's
					// id_category, which is the column that getProductsForCategoryID and
					// getProductsSortByCategory filter on.
					String id = parser.getIdentifier().substring(PRODUCTS_FROM_SUBCATEGORY_IDENTIFIER.length());
					System.out.println(id);
					ArrayList<Product>prodList = new ArrayList<Product>();
					for(HashMap<String,String> amap : results){
						Product pr = new Product();
						pr.id = amap.get("id");
						pr.setDescription(amap.get("description"));
						pr.setId_category(id);//Put the categories' id here and not into the parser method
						pr.setLink(amap.get("link"));
						pr.setPrice(amap.get("price"));
						pr.setThumbnailLink(amap.get("thumbnail"));
						pr.setTitle(amap.get("title"));
						prodList.add(pr);
						
						//Save in database
						try {
							JnJoy.dbh.getDao(Product.class).createOrUpdate(pr);
						}
						catch(SQLException e) {
							e.printStackTrace();
						}
					}
					_apiListener.productsReceived(prodList, id);
					_apiListener.progressUpdated(progress+=3,++_downloadedElements);
				}
				else if(parser.getIdentifier().equals(STORE_IDENTIFIER)) {
					ArrayList<Store> storesList = new ArrayList<Store>();
					for(HashMap<String,String> amap : results){
						Store st = new Store();
						st.id = amap.get("id");
						st.setTitle(amap.get("title"));
						st.setAddress(amap.get("address"));
						st.setCity(amap.get("city"));
						st.setPostCode(amap.get("postCode"));
						st.setCountry(amap.get("country"));
						st.setLongitude(amap.get("longitude"));
						st.setLatitude(amap.get("latitude"));
						st.setPhone(amap.get("phone"));
						st.setKids(amap.get("kids"));
						st.setWomen(amap.get("women"));
						st.setMen(amap.get("men"));

						storesList.add(st);
						
						try {
							JnJoy.dbh.getDao(Store.class).createOrUpdate(st);
						}
						catch(SQLException e) {
							e.printStackTrace();
						}
					}
					_apiListener.storesReceived(storesList);
					_apiListener.progressUpdated(progress+=5,++_downloadedElements);
				}
				else if(parser.getIdentifier().equals(VIDEOS_IDENTIFIER)) {
					ArrayList<Video> videoList = new ArrayList<Video>();
					for(HashMap<String,String> amap : results)
					{
						Video vid = new Video();
						vid.setTitle(amap.get("title"));
						vid.setThumbnail(amap.get("thumbnail"));
						vid.setUrl(amap.get("url"));
						videoList.add(vid);
						
						try {
							JnJoy.dbh.getDao(Video.class).createOrUpdate(vid);
						}
						catch(SQLException ex) {
							ex.printStackTrace();
						}
					}
					_apiListener.videosReceived(videoList);
					_apiListener.progressUpdated(progress+=5,++_downloadedElements);
				}
			}
				
		};
	}
	

	/**
	 * <p>Gets APIRetriever instance (singleton).</p>
	 * <p>
	 * Reads the recorded date from the preferences and records the current date
	 * if none was found.
	 * </p>
	 * @param act The activity requesting the instance (actually used only to check network connection)
	 * @return The instance of APIRetriever
	 */
	public synchronized static APIRetriever getInstance(Activity act) {
		// The activity only matters on the first call, because later calls return the instance
		// built then, with its listener.
		if (instance == null) {
            instance = new APIRetriever(act);
        }
		prefs = SharedPreferencesManager.mySharedPreferences;
		
		// On first launch no "date" is stored, so the current time is saved. Later calls leave the
		// stored value as it is.
		String strDate = prefs.getString("date", null);
		if(strDate == null) {
			recordDate();
		}
		else {
			Calendar c = Calendar.getInstance();
	    	Date currentDate = c.getTime();
	    	
			Date previousDate = AppUtils.convertStringToDate(strDate);
			long diff = currentDate.getTime() - previousDate.getTime();
		}
		return instance;
	}
	
	private static void recordDate() {
    	Calendar c = Calendar.getInstance();
    	Date date = c.getTime();
    	// The 'T' and 'Z' are literal characters, so the string holds local time in the default
    	// locale even though it ends in Z.
    	SimpleDateFormat formatDateJour = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.getDefault());
		String str = formatDateJour.format(date);
		prefs.edit().putString("date", str).commit();
	}
	
	/**
	 * <p>Downloads the whole set of data, except news.</p>
	 * <p>Send a callback to {@link APIRetriever.APIRetrieverListener}</p>
	 * @param online whether we must get datas from the web (if true) or from the database (if false)
	 */
	public void downloadDatas (boolean online) {
		_online = online;
		_needProducts = true;
		//If not online, then just get datas from the local application database
		if (!online) {
			_apiListener.categoriesReceived( JnJoy.dbh.getAll(Category.class) );

			_apiListener.subCategoriesReceived(JnJoy.dbh.getAll(SubCategory.class), "");

			_apiListener.productsReceived( JnJoy.dbh.getAll(Product.class), "");

			_apiListener.storesReceived( JnJoy.dbh.getAll(Store.class)  );

			_apiListener.videosReceived( JnJoy.dbh.getAll(Video.class) );
		}
		else {
			//Retrieves categories, videos and stores from distant API
			getCategories(true);
			getStores();
			getVideos();
		}
	}
	/**
	 * Retrieves categories from distant API
	 */
	public void getCategories(boolean andAssociatedProducts) {
		// This increases _numberOfLists before the request and does not reset it. Repeated calls
		// keep adding to the count unless set_numberOfLists resets it.
		_needProducts = andAssociatedProducts;
		_numberOfLists++;
		
		categories = new ArrayList<Category>();
		
		// _isConnected is the value from construction and is not checked again here. Being offline
		// at construction means this always reads from the database.
		if(_isConnected) {
	
			ArrayList<String> xmlKeys = new ArrayList<String>();
			xmlKeys.add("id");
			xmlKeys.add("title");
			
			String parentNode = "category";
			
			XMLParser categoryParser = new XMLParser(parentNode, xmlKeys, _xmlListener);
			categoryParser.setIdentifier(CATEGORIES_IDENTIFIER);
			
			categoryParser.read("http://webshop.example/modules/iphone/categories.php");
		}
		//If, for some reason, we have no network access, retrieve all categories from database
		else {
			//Get all Categories
			ArrayList<Category> cats = JnJoy.dbh.getAll(Category.class);
			_apiListener.categoriesReceived(cats);
			// In the offline path each category's subcategories are loaded by the parentCategoryId
			// column. Products are not loaded here, whatever andAssociatedProducts says.
			_apiListener.progressUpdated(progress+=5, ++_downloadedElements);
			//Get all Subcategories for the given category
			
			if(cats.size()!=0) {
				for (Category cat : cats) { 
					_numberOfLists++;
					_apiListener.subCategoriesReceived(JnJoy.dbh.getDatasForCondition(SubCategory.class, DatabaseHelper.getConditions().where("parentCategoryId", cat.getCategory_id())), cat.getCategory_id()); 
					_apiListener.progressUpdated(progress+=20, ++_downloadedElements);
				}
			}
		}
		
	}
	public static ArrayList<Category> getCategoriesOffline() {
		return JnJoy.dbh.getAll(Category.class);
	}
	public void getStores() {
		ArrayList<Store> stores = JnJoy.dbh.getAll(Store.class);
		// The remote store list is downloaded only when the table is empty. After that, stored
		// rows are returned without a progress update.
		if(stores == null || stores.size() == 0) {

			String storeNode = "store";
			ArrayList<String> storeKeys = AppConstants.getStoresXMLKeys();
			XMLParser storeParser = new XMLParser(storeNode, storeKeys, _xmlListener);
			storeParser.setIdentifier(STORE_IDENTIFIER);
			storeParser.read(AppConstants.STORES_URL);
		}
		else {
			
			_apiListener.storesReceived(stores);
		}
	}
	
	/**
	 * @param id The id of the subcategory of which we want the products
	 */
	public void getProductsForCategoryID(String id) {
		ArrayList<Product> products = JnJoy.dbh.getDatasForCondition(Product.class, DatabaseHelper.getConditions().where("id_category", id));
		// Products that are already saved for this subcategory are returned as they are. Otherwise
		// a download starts only if there is a connection. With no connection there is no download
		// and no listener callback.
		if(products.size() == 0) {
			if(!_isConnected && ITWLogger.haveNetworkConnection(_activity)) {
				_isConnected = true;
			}
			if(_isConnected) {
				XMLParser pars = new XMLParser(AppConstants.PRODUCT_NODE, AppConstants.getProductXMLKeys(), _xmlListener);
				pars.setIdentifier(PRODUCTS_FROM_SUBCATEGORY_IDENTIFIER + id);
				pars.read("http://webshop.example/modules/iphone/products.php?id_category=" + id);
			}
		} else {
			_apiListener.productsReceived(products, id);
		}
	}
	
	/**
	 * Retrieves videos from distant API
	 */
	public void getVideos() {
		// Like getStores, this downloads only when the table is empty. Stored videos are delivered
		// with no progress update.
		if(JnJoy.dbh.getAll(Video.class).size()==0) {
	
			String videoXMLNode = "video";
			XMLParser videoParser = new XMLParser(videoXMLNode, AppConstants.getVideosXMLKeys(), _xmlListener);
			videoParser.setIdentifier(VIDEOS_IDENTIFIER);
			videoParser.read(AppConstants.VIDEOS_URL);
		}
		else {
			_apiListener.videosReceived( JnJoy.dbh.getAll(Video.class) );
		}
	}
	
	

	/**
	 * <p>Initializes the data shown at startup.</p>
	 * <p>Actually gets news and categories.</p>
	 */
	public void getSplashData () {
		// News comes first and then categories. Both run through the same listener and counters,
		// so their callbacks may come in either order.
		getNews();
		//Getting all categories, but not products (needProducts set to false)
		getCategories(false);
	}
	
	public void getNews() {
		// The news feed counts as one list. Its callback adds 20 to progress whether it comes from
		// the feed or from the database.
		_numberOfLists++;
		AsyncNewsRssDownloader dl = new AsyncNewsRssDownloader() {

			@Override
			public void newsReceived(ArrayList<RssItem> items) throws SQLException {
				_newsList =new ArrayList<News>();
				// A failed download gives no items, so the stored news stay for the offline start.
				// Otherwise the table is cleared to hold only the latest feed. This relies on the
				// table being named after the News class.
				if (items.size() != 0) {
					JnJoy.dbh.getWritableDatabase().execSQL("DELETE FROM " + News.class.getSimpleName());
				}
				//Adding news to the database
				for (int i = 0 ; i != items.size() ; i++) {
					RssItem item = items.get(i);
					News aNews = new News();
					aNews.setTitle(item.getTitle());
					aNews.setContent(item.getContent());
					aNews.setPubDate(item.getPubDate());
					aNews.setLink(item.getLink());
					
					JnJoy.dbh.getDao(News.class).createOrUpdate(aNews);
					_newsList.add(aNews);
				}
				//Then only pass newsList by reference
				AppUtils.getInstance().setNewsList(_newsList);
				_apiListener.newsReceived(_newsList);
				_apiListener.progressUpdated(progress+=20,++_downloadedElements);
				}
			};
		if(_isConnected) {
			try {
				dl.execute(new URL(AppConstants.NEWS_URL));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		else {
			// With no connection at this moment, the stored news from the last successful download
			// is used.
			_apiListener.newsReceived( JnJoy.dbh.getAll(News.class));
			_apiListener.progressUpdated(progress+=20, ++_downloadedElements);
		}
	}
	
	public ArrayList<Product> getProductsSortByCategory(String IDcategory){
		// id_category holds the subcategory id that was set when products were parsed, so
		// IDcategory should be a subcategory id.
		return JnJoy.dbh.getDatasForCondition(Product.class, DatabaseHelper.getConditions().where("id_category", IDcategory));
	}
	
	
	public int getProgress() {
		return progress;
	}


	/**
	 * progress only ever grows inside this class, so this setter is the only way to reset it
	 * between downloads.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}


	public int get_numberOfLists() {
		return _numberOfLists;
	}


	public void set_numberOfLists(int _numberOfLists) {
		this._numberOfLists = _numberOfLists;
	}
	
	
}
