/*
 * Checks APIRetriever, SplashActivity, XMLParser and AsyncNewsRssDownloader against the local HTTP
 * server that ShopAppTest starts before each test. Most tests launch once online to fill the
 * database, then call disconnect and check what the app serves without a network. Background work
 * is awaited with StartApp.waitFor, which runs the main looper until the condition holds and
 * throws after 20 seconds.
 */
package be.cyvarix.tordarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import be.cyvarix.stubs.StartApp;
import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.activities.SplashActivity;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.network.APIRetriever;
import be.cyvarix.tordarex.tasks.AsyncNewsRssDownloader;
import be.cyvarix.tordarex.utils.XMLParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.matshofman.saxrssreader.RssItem;

import tordarex.activites.R;

/**
 * Offline serving and the rules the start rests on: the splash's progress count, the offline
 * branches after an online run, and XMLParser on feeds that fail.
 */
public class RetrieverTest extends ShopAppTest {

	/** What an APIRetriever hands on, one list per callback. */
	static class Received extends SplashActivity {
		/**
		 * Each callback appends the whole list it is given rather than its items. A field's size
		 * therefore counts calls, and its last element is the latest delivery.
		 */
		final List<ArrayList<?>> categories = new ArrayList<>(), subCategories = new ArrayList<>(),
				products = new ArrayList<>(), stores = new ArrayList<>(), videos = new ArrayList<>();

		@Override
		public void categoriesReceived(ArrayList<Category> list) { categories.add(list); }
		@Override
		public void subCategoriesReceived(ArrayList<SubCategory> list, String parent) { subCategories.add(list); }
		@Override
		public void productsReceived(ArrayList<Product> list, String id) { products.add(list); }
		@Override
		public void storesReceived(ArrayList<Store> list) { stores.add(list); }
		@Override
		public void videosReceived(ArrayList<Video> list) { videos.add(list); }
		/**
		 * Does nothing, so this receiver never starts MainActivity as
		 * SplashActivity.progressUpdated does in the first test.
		 */
		@Override
		public void progressUpdated(int progress, int lists) { }
	}

	@Test
	public void splashOpensMainOnceWhenEveryCountedListHasArrived() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// The total the splash counts up to; the three calls below rest on it being 2.
		assertEquals(2, APIRetriever.getInstance(splash).get_numberOfLists());
		splash.progressUpdated(20, 1);
		assertNull(shadowOf(splash).getNextStartedActivity());
		splash.progressUpdated(25, 2);
		// getNextStartedActivity takes the intent off Robolectric's queue, so the null checked
		// further down means no second start, not a leftover.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A count past the total must start nothing more, so the main screen opens once even if an
		// extra list arrives.
		splash.progressUpdated(45, 3);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void downloadDatasFetchesEverythingThenServesItFromTheDatabaseOffline() throws Exception {
		MainActivity main = StartApp.launch();
		Received received = Robolectric.buildActivity(Received.class).get();
		APIRetriever retriever = new APIRetriever(main);
		retriever.set_apiListener(received);
		// The run with true ends in the background, so the test waits for five product lists, one
		// store list and one video list before it checks.
		retriever.downloadDatas(true);
		StartApp.waitFor(() -> received.products.size() == 5 && received.stores.size() == 1 && received.videos.size() == 1);
		assertEquals(2, retriever.getProductsSortByCategory("11").size());
		assertEquals(3, received.stores.get(0).size());

		// With no active network and the product lists cleared, index 0 below is the first product
		// list of the call with false. Its results are checked right after it returns, without
		// waitFor, so they must be delivered before it returns.
		disconnect();
		received.products.clear();
		retriever.downloadDatas(false);
		assertEquals(3, received.categories.get(received.categories.size() - 1).size());
		assertEquals(5, received.subCategories.get(received.subCategories.size() - 1).size());
		assertEquals(5, received.products.get(0).size());
		assertEquals(2, received.videos.get(received.videos.size() - 1).size());
	}

	@Test
	public void offlineStartAfterAnOnlineRunServesTheStoredData() throws Exception {
		StartApp.launch();
		// After the network is cut and newProcess drops the singletons and JnJoy.dbh, the second
		// launch can only show what the first launch stored.
		disconnect();
		newProcess();
		MainActivity main = StartApp.launch();
		ListView news = (ListView) main.findViewById(R.id.news_listView);
		assertEquals(2, news.getAdapter().getCount());
		assertEquals(2, AppUtils.getInstance().getSubcategoriesMap().get("1").size());
		assertEquals(3, APIRetriever.getCategoriesOffline().size());
		assertEquals(2, JnJoy.dbh.getAll(News.class).size());
	}

	@Test
	public void feedsThatFailOrAreMalformedGiveEmptyLists() throws Exception {
		File malformed = File.createTempFile("feed", ".xml");
		Files.write(malformed.toPath(), "<categories><category><id>1</id>".getBytes());
		List<ArrayList<HashMap<String, String>>> results = new ArrayList<>();
		// One URL names a path the server answers with 404, and the other is a local file cut off
		// inside an element. Both must still reach the callback, with an empty list rather than no
		// call.
		for (String url : new String[] { "http://webshop.example/modules/iphone/missing.php", malformed.toURI().toString() }) {
			new XMLParser("category", AppConstants.getCategoryXMLKeys(), (list, parser) -> results.add(list)).read(url);
		}
		// Both results must be empty, so the order in which the two callbacks arrive does not
		// matter.
		StartApp.waitFor(() -> results.size() == 2);
		assertEquals(0, results.get(0).size());
		assertEquals(0, results.get(1).size());
	}

	@Test
	public void newsDownloadHidesItsProgressBarOnceDoneOrFailed() throws Exception {
		StartApp.launch();
		// Covers the news feed and a path answered with 404. Either way, the bar passed in must be
		// GONE once newsReceived has run, whether items came or not.
		for (String url : new String[] { AppConstants.NEWS_URL, "http://webshop.example/modules/iphone/missing.php" }) {
			ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication());
			List<ArrayList<RssItem>> results = new ArrayList<>();
			new AsyncNewsRssDownloader(bar, bar.getContext()) {
				@Override
				public void newsReceived(ArrayList<RssItem> items) { results.add(items); }
			}.execute(new URL(url));
			StartApp.waitFor(() -> results.size() == 1);
			assertEquals(View.GONE, bar.getVisibility());
		}
	}

	private static void disconnect() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what makes Robolectric's ConnectivityManager report no
		// connection, which the offline branches above depend on.
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
