/*
 * Runs once at launch. It sets up the preferences manager, creates the shared DatabaseHelper
 * unless one already exists in the process, then becomes the retriever's listener and calls
 * getSplashData. News and subcategory lists are stored in AppUtils as they arrive. progressUpdated
 * compares the number of downloaded lists with get_numberOfLists; when the count is reached it
 * starts MainActivity and finishes this activity.
 */
package be.cyvarix.tordarex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import be.cyvarix.managers.SharedPreferencesManager;
import be.cyvarix.model.DatabaseHelper;
import be.cyvarix.tordarex.AppUtils;
import be.cyvarix.tordarex.JnJoy;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.network.APIRetriever;

import java.util.ArrayList;

/**
 * Launcher: prepares preferences and the database, gets the news and the categories with their
 * subcategories, then opens MainActivity once every counted list has arrived.
 */
public class SplashActivity extends Activity implements APIRetriever.APIRetrieverListener {
	public static final String PREFERENCES_NAME = "tordarex";
	private static final String DATABASE_NAME = "tordarex.db";
	/**
	 * Raising this makes DatabaseHelper.onUpgrade drop and recreate every table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Stops MainActivity from being started twice when more progress callbacks come after the
	 * count is reached.
	 */
	private boolean _mainOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		
		SharedPreferencesManager.init(this, PREFERENCES_NAME);
		// The field is static, so a relaunch in the same process reuses the existing helper.
		if (JnJoy.dbh == null) {
			// The application context keeps the helper from holding on to this short-lived
			// activity.
			JnJoy.dbh = new DatabaseHelper(getApplicationContext(), DATABASE_NAME, DATABASE_VERSION,
					Category.class, SubCategory.class, Product.class, Store.class, Video.class, News.class);
		}
		APIRetriever retriever = APIRetriever.getInstance(this);
		// The listener is set before the request, so no callback can be missed.
		retriever.set_apiListener(this);
		retriever.getSplashData();
	}

	@Override
	public void progressUpdated(int progress, int numberOfListsDownloaded) {
		// With 3 lists expected, the callback that reports 3 opens the main screen; >= also covers
		// a count that goes past the total.
		if (!_mainOpened && numberOfListsDownloaded >= APIRetriever.getInstance(this).get_numberOfLists()) {
			_mainOpened = true;
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	public void newsReceived(ArrayList<News> newsList) {
		AppUtils.getInstance().setNewsList(newsList);
	}

	@Override
	public void subCategoriesReceived(ArrayList<SubCategory> subCategoriesList, String parentCategoryID) {
		// One entry per parent category; a second list for the same id replaces the first.
		AppUtils.getInstance().getSubcategoriesMap().put(parentCategoryID, subCategoriesList);
	}

	@Override
	public void categoriesReceived(ArrayList<Category> categoriesList) {
	}

	@Override
	public void productsReceived(ArrayList<Product> productsList, String id_category) {
	}

	@Override
	public void storesReceived(ArrayList<Store> storesList) {
	}

	@Override
	public void videosReceived(ArrayList<Video> videosList) {
	}
}
