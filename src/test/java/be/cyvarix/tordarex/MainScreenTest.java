/*
 * Launches MainActivity through StartApp and drives its screen as a user would: taps on the tab
 * bar, a swipe on the ViewPager, and taps on news, products and videos. StartApp.idle and
 * StartApp.waitFor let queued and background work finish between steps. Screens that open are
 * checked through the intents they start or the URL a pane's WebView loaded. The check helper
 * opens the category menu and toggles one subcategory, and the tabbar helper builds a separate
 * Tabbar.
 */
package be.cyvarix.tordarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import be.cyvarix.stubs.StartApp;
import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.activities.WebActivity;
import be.cyvarix.tordarex.components.CustomTab;
import be.cyvarix.tordarex.components.Tabbar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tordarex.activites.R;

/**
 * The main screen and its news, collection, videos and web pages from the started app, on the
 * shop stand-in's data.
 */
public class MainScreenTest extends ShopAppTest {
	/**
	 * Set by each test, or by the tabbar helper, before check or the view lookups use it.
	 */
	private MainActivity main;

	/**
	 * Tabs and pager pages share indexes; the first tab is selected at launch.
	 */
	@Test
	public void tabTapShowsItsPageSelectsItsTabAndTheButtonsFollow() throws Exception {
		main = StartApp.launch();
		LinearLayout tabbar = (LinearLayout) main.findViewById(R.id.tabbar_layout);
		assertTrue(tabbar.getChildAt(0).isSelected());
		tabbar.getChildAt(1).performClick();
		StartApp.idle();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(tabbar.getChildAt(0).isSelected());
		assertTrue(tabbar.getChildAt(1).isSelected());
		// On the collection page the left button shows and the right is hidden; on the page at
		// index 2 it is the other way round.
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_button).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.right_button).getVisibility());
		tabbar.getChildAt(2).performClick();
		StartApp.idle();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.left_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_button).getVisibility());
	}

	@Test
	public void swipeToTheCollectionPageSelectsItsTab() throws Exception {
		main = StartApp.launch();
		LinearLayout tabbar = (LinearLayout) main.findViewById(R.id.tabbar_layout);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.beginFakeDrag();
		// A drag to the left over 80% of the width passes the halfway point, so the pager settles
		// on the next page.
		pager.fakeDragBy(-pager.getWidth() * 0.8f);
		pager.endFakeDrag();
		// The page settles on frames that the host never draws: let the time pass, then draw twice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
		StartApp.idle();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(tabbar.getChildAt(0).isSelected());
		assertTrue(tabbar.getChildAt(1).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_button).getVisibility());
	}

	/**
	 * Without an outside listener, the tab's click itself moves the selection.
	 */
	@Test
	public void tabTapWithoutAnOutsideListenerSelectsItsTab() throws Exception {
		Tabbar tabbar = tabbar("a", "b");
		tabbar.tabs.get(1).getView().performClick();
		assertFalse(tabbar.tabs.get(0).getView().isSelected());
		assertTrue(tabbar.tabs.get(1).getView().isSelected());
	}

	@Test
	public void setSelectedWithTrueSelectsOnlyTheMatchingTab() throws Exception {
		Tabbar tabbar = tabbar("a", "b");
		// Passing true selects the tab with tag b and clears the others.
		tabbar.setSelected("b", true);
		assertFalse(tabbar.tabs.get(0).getView().isSelected());
		assertTrue(tabbar.tabs.get(1).getView().isSelected());
	}

	@Test
	public void newsTapOpensTheLinkInWebActivity() throws Exception {
		main = StartApp.launch();
		ListView news = (ListView) main.findViewById(R.id.news_listView);
		// Position 1 is the second news item. Its link goes to WebActivity in the url extra, and a
		// WebActivity started with that intent loads it.
		news.performItemClick(null, 1, 1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://webshop.example/news.php?id=2", web.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		assertEquals("http://webshop.example/news.php?id=2", loadedUrl(page.findViewById(android.R.id.content)));
	}

	/**
	 * The sw600dp qualifier picks the tablet layout: no activity starts, and the link loads in the
	 * pane beside the list, each tap replacing the previous page.
	 */
	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletNewsAndProductsOpenInTheRightPane() throws Exception {
		main = StartApp.launch();
		((ListView) main.findViewById(R.id.news_listView)).performItemClick(null, 0, 0);
		StartApp.idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("http://webshop.example/news.php?id=1", loadedUrl(main.findViewById(R.id.news_right_fragment_web)));
		((ListView) main.findViewById(R.id.news_listView)).performItemClick(null, 1, 1);
		StartApp.idle();
		assertEquals("http://webshop.example/news.php?id=2", loadedUrl(main.findViewById(R.id.news_right_fragment_web)));

		ExpandableListView products = check(0, 0);
		// With group 0 expanded, list position 0 is the group row and position 1 its first child,
		// so this opens the first product.
		products.performItemClick(null, 1, 0);
		StartApp.idle();
		assertEquals("http://webshop.example/product.php?id=101", loadedUrl(main.findViewById(R.id.collection_right_fragment_web)));
	}

	@Test
	public void checkedSubcategoryShowsItsProductsAndUncheckingRemovesThem() throws Exception {
		main = StartApp.launch();
		ExpandableListView products = check(0, 0);
		// Checking one subcategory gives one group, titled "Robes" here.
		assertEquals(1, products.getExpandableListAdapter().getGroupCount());
		View group = products.getExpandableListAdapter().getGroupView(0, false, null, products);
		assertEquals("Robes", text(group, R.id.collection_cell_parent_title));
		View child = products.getExpandableListAdapter().getChildView(0, 1, false, null, products);
		assertEquals("Robe de soirée", text(child, R.id.collection_cell_title));
		// The price comes out with a decimal comma and the euro sign after it.
		assertEquals("129,00 €", text(child, R.id.collection_cell_price));

		// Position 2 is the second child of group 0, so the second product opens.
		products.performItemClick(null, 2, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals("http://webshop.example/product.php?id=102", web.getStringExtra("url"));

		// Tapping the same check box again unchecks it: the products go away and the info layout
		// shows again.
		check(0, 0);
		assertEquals(0, products.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.infoLayout).getVisibility());
	}

	@Test
	public void productsWithoutLinkOrSubcategoryWithoutProductsDoNothing() throws Exception {
		main = StartApp.launch();
		ExpandableListView products = check(1, 1);
		// The first product of this subcategory has no link, so the tap starts nothing.
		products.performItemClick(null, 1, 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// A subcategory without products shows the noProducts toast and leaves the earlier group
		// in place.
		check(2, 0);
		assertEquals(main.getString(R.string.noProducts), ShadowToast.getTextOfLatestToast());
		assertEquals(1, products.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void videoTapOpensItsUrl() throws Exception {
		main = StartApp.launch();
		((LinearLayout) main.findViewById(R.id.tabbar_layout)).getChildAt(3).performClick();
		// The videos list gets its adapter only after loading, so the test polls until it is set.
		ListView videos = StartApp.waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.videos_listView);
			return list.getAdapter() != null ? list : null;
		});
		assertEquals("Collection enfants", text(videos.getAdapter().getView(1, null, videos), R.id.text_title_videos));
		videos.performItemClick(null, 0, 0);
		Intent video = shadowOf(main).getNextStartedActivity();
		// A video opens as an ACTION_VIEW intent with its URL as data, not in WebActivity.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://webshop.example/videos/defile-printemps.mp4", video.getDataString());
	}

	/** A second Tabbar on the main screen's bar, one image tab a tag, with no outside listener. */
	private Tabbar tabbar(String... tags) throws Exception {
		// Order matters: init first, then the tabs, then createTabs builds their views.
		main = StartApp.launch();
		Tabbar tabbar = new Tabbar(main);
		tabbar.init();
		for (String tag : tags) {
			tabbar.addTab(CustomTab.createImageTab(main, tag));
		}
		tabbar.createTabs();
		return tabbar;
	}

	/** Opens the collection and its category menu, then taps the check box of one subcategory. */
	private ExpandableListView check(int category, int subCategory) {
		((LinearLayout) main.findViewById(R.id.tabbar_layout)).getChildAt(1).performClick();
		// The left button on the collection page opens the category menu.
		StartApp.idle();
		main.findViewById(R.id.left_button).performClick();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.categories_menu);
		// A cell made by getChildView for this subcategory; the test relies on its check box click
		// reaching the same listener as the visible row.
		View cell = menu.getExpandableListAdapter().getChildView(category, subCategory, false, null, menu);
		ExpandableListView products = (ExpandableListView) main.findViewById(R.id.collection_listView);
		int groups = products.getExpandableListAdapter().getGroupCount();
		// Counts taken before the tap: the load ends with either a change in the product groups or
		// a new toast, and waitFor stops at the first of these.
		int toasts = ShadowToast.shownToastCount();
		cell.findViewById(R.id.menu_subcategory_check).performClick();
		StartApp.waitFor(() -> products.getExpandableListAdapter().getGroupCount() != groups
				|| ShadowToast.shownToastCount() != toasts);
		// Expanding group 0 makes list positions count its children; nothing is expanded when no
		// group is left.
		if (products.getExpandableListAdapter().getGroupCount() > 0) {
			products.expandGroup(0);
		}
		StartApp.idle();
		return products;
	}

	/** The url last loaded by the WebView inside a pane. */
	private static String loadedUrl(View pane) {
		// Walks first children down from the pane until it finds a WebView, so the WebView must
		// sit on that first-child path.
		while (!(pane instanceof WebView)) {
			pane = ((ViewGroup) pane).getChildAt(0);
		}
		return shadowOf((WebView) pane).getLastLoadedUrl();
	}

	private static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}
}
