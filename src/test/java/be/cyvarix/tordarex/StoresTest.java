/*
 * Drives the stores tab of MainActivity through Robolectric: the map page, the list behind the
 * right-hand button, a store's details, and back navigation. The sw600dp tests check the layout
 * where list and details sit side by side. Tests start from openStoresPage or launch, which keep
 * the ActivityController so recreate can rebuild the same activity. Views are found by id, or for
 * map markers by their text through find and texts. Every tap or back is followed by StartApp.idle
 * so fragment transactions and posted work finish before the checks.
 */
package be.cyvarix.tordarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.cyvarix.stubs.StartApp;
import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.fragments.StoresFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import tordarex.activites.R;

/**
 * The stores page of MainActivity with the shop stand-in's three stores (Anvers has no
 * phone). Stores sort by title, so the markers and list rows are Anvers, Bruxelles, Liège.
 */
public class StoresTest extends ShopAppTest {
	/**
	 * Compared as a whole list, so a marker drawn twice or a missing one fails the check.
	 */
	private static final List<String> STORES = Arrays.asList("Tordarex Anvers", "Tordarex Bruxelles", "Tordarex Liège");
	/**
	 * Kept so recreate and the pause and resume test can drive the lifecycle of the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Test
	public void mapListDetailsNavigationAndBack() throws Exception {
		openStoresPage();
		// The right-hand button turns the map page into the list. The test later expects it hidden
		// on details and shown again after back.
		main.findViewById(R.id.right_button).performClick();
		ListView list = StartApp.waitFor(() -> (ListView) main.findViewById(R.id.stores_listView));
		assertEquals(3, list.getAdapter().getCount());
		View cell = list.getAdapter().getView(0, null, list);
		assertEquals("Tordarex Anvers", text(cell, R.id.store_name_cell));
		assertEquals("Antwerpen", text(cell, R.id.store_address_cell));
		// icons gives 0 for an image with no drawable, so Anvers is expected to show its first and
		// third images and leave the middle one empty.
		assertArrayEquals(new int[] { R.drawable.homme, 0, R.drawable.enfant },
				icons(cell, R.id.store_img1, R.id.store_img2, R.id.store_img3));

		tap(list, 1);
		assertEquals("Tordarex Bruxelles", text(main.getWindow().getDecorView(), R.id.details_shop_name));
		assertEquals("Rue Neuve 12, 1000 Bruxelles", text(main.getWindow().getDecorView(), R.id.details_shop_address));
		assertEquals("Tél. : +32 2 123 45 67", text(main.getWindow().getDecorView(), R.id.details_shop_phone));
		assertArrayEquals(new int[] { R.drawable.homme, R.drawable.femme, 0 }, icons(main.getWindow().getDecorView(),
				R.id.details_image_homme, R.id.details_image_femme, R.id.details_image_enfant));
		// Only the chosen store's marker may show on the details map.
		assertEquals(Arrays.asList("Tordarex Bruxelles"), texts(main.findViewById(R.id.details_map)));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.right_button).getVisibility());

		// Tapping the address must start a navigation intent with the address form-encoded; in the
		// expected value, spaces become + and the comma becomes %2C.
		main.findViewById(R.id.details_shop_address).performClick();
		Intent navigation = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigation.getAction());
		assertEquals("google.navigation:q=Rue+Neuve+12%2C+1000+Bruxelles", navigation.getDataString());

		// The first back leaves details for the list with the button visible again; the second
		// returns to the map with all three markers.
		back();
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_button).getVisibility());
		assertTrue(main.findViewById(R.id.details_shop_name) == null);
		back();
		assertEquals(STORES, texts(main.findViewById(R.id.map_container_id)));
	}

	@Test
	public void phoneListTakesATapAgainAfterBackAndShowsNoPhoneWhenThereIsNone() throws Exception {
		openStoresPage();
		main.findViewById(R.id.right_button).performClick();
		ListView list = StartApp.waitFor(() -> (ListView) main.findViewById(R.id.stores_listView));
		// Liège is opened and closed before Anvers is tapped on the same ListView object, so the
		// list must still take taps after back. Anvers has no phone, so the field must be empty,
		// not left holding Liège's number.
		tap(list, 2);
		back();
		tap(list, 0);
		assertEquals("Tordarex Anvers", text(main.getWindow().getDecorView(), R.id.details_shop_name));
		assertEquals("", text(main.getWindow().getDecorView(), R.id.details_shop_phone));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletListShowsDetailsBesideIt() throws Exception {
		openStoresPage();
		main.findViewById(R.id.right_button).performClick();
		ListView list = StartApp.waitFor(() -> (ListView) main.findViewById(R.id.stores_listView));
		// On sw600dp the list stays in the left container and details go to the right one instead
		// of replacing the list.
		View left = main.findViewById(R.id.storesList_left_fragment_list);
		tap(list, 2);
		View right = main.findViewById(R.id.storesList_right_fragment_web);
		assertEquals("Tordarex Liège", text(right, R.id.details_shop_name));
		// A second tap must refresh the same right pane, while the list stays shown and still
		// belongs to the left pane.
		tap(list, 0);
		assertEquals("Tordarex Anvers", text(right, R.id.details_shop_name));
		assertTrue(list.isShown() && list == left.findViewById(R.id.stores_listView));
	}

	@Test
	public void markerInfoWindowOpensItsStoreAndBackShowsTheMap() throws Exception {
		openStoresPage();
		find(main.findViewById(R.id.map_container_id), "Tordarex Liège").performClick();
		StartApp.idle();
		assertEquals("Tordarex Liège", text(main.getWindow().getDecorView(), R.id.details_shop_name));
		assertEquals("Place Saint-Lambert 3, 4000 Liège", text(main.getWindow().getDecorView(), R.id.details_shop_address));
		assertEquals(Arrays.asList("Tordarex Liège"), texts(main.findViewById(R.id.details_map)));
		back();
		assertEquals(STORES, texts(main.findViewById(R.id.map_container_id)));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletListComesBackAfterRecreate() throws Exception {
		openStoresPage();
		main.findViewById(R.id.right_button).performClick();
		StartApp.idle();
		recreate();
		// There is no waitFor here: after recreate and idle, the list must already be back with
		// its three rows.
		ListView list = (ListView) main.findViewById(R.id.stores_listView);
		assertEquals(3, list.getAdapter().getCount());
		tap(list, 1);
		assertEquals("Tordarex Bruxelles", text(main.findViewById(R.id.storesList_right_fragment_web), R.id.details_shop_name));
	}

	@Test
	public void recreatedStoresPageShowsOneMap() throws Exception {
		openStoresPage();
		recreate();
		// A second map left by the recreate would list every store twice in texts, and the result
		// would no longer equal STORES.
		assertEquals(STORES, texts(main.findViewById(R.id.map_container_id)));
	}

	@Test
	public void detailsComeBackAfterRecreate() throws Exception {
		openLiegeDetails();
		recreate();
		assertEquals("Tordarex Liège", text(main.getWindow().getDecorView(), R.id.details_shop_name));
		assertEquals("Place Saint-Lambert 3, 4000 Liège", text(main.getWindow().getDecorView(), R.id.details_shop_address));
	}

	@Test
	public void markersOfStoresDrawnAgainOpenTheirStore() throws Exception {
		// The paused executor holds MainActivity's AsyncTasks until runAll, so the pause and
		// resume happen before any store has arrived.
		PausedExecutorService downloads = new PausedExecutorService();
		launch(downloads);
		// Paused and resumed before the stores arrive, the map asks for them again and draws them twice.
		controller.pause().resume();
		downloads.runAll();
		// Liège's marker view is used to reach the parent that holds all markers. Two rounds of
		// three stores give six children, sorted Anvers, Bruxelles, Liège each time, so index 5 is
		// the second Liège marker.
		ViewGroup markers = (ViewGroup) StartApp.waitFor(() -> find(main.findViewById(R.id.map_container_id), "Tordarex Liège")).getParent();
		StartApp.waitFor(() -> markers.getChildCount() == 6);
		markers.getChildAt(5).performClick();
		StartApp.idle();
		assertEquals("Tordarex Liège", text(main.getWindow().getDecorView(), R.id.details_shop_name));
	}

	@Test
	public void storesMapAsksForTheUsersLocation() throws Exception {
		openStoresPage();
		LocationManager locations = (LocationManager) main.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Exactly one listener is expected, so the stores map registers for location updates once.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void detailsTakeTheirMapAwayWhenPopped() throws Exception {
		openLiegeDetails();
		back();
		int maps = 0;
		// After back from details only one StoresFragment may remain; a count of 2 means the
		// details map was left behind.
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			maps += fragment instanceof StoresFragment ? 1 : 0;
		}
		assertEquals(1, maps);
	}

	/**
	 * Starts the app as StartApp.launch does, keeping MainActivity's controller; MainActivity's
	 * AsyncTasks run on the executor, or as usual when it is null.
	 */
	private void launch(Executor asyncTasks) throws Exception {
		// The launcher activity runs first, and the intent it starts MainActivity with is reused
		// here.
		Intent next = StartApp.splash();
		// Set before setup, so the AsyncTasks that MainActivity starts while it is created already
		// go to this executor.
		ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
		controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		main = controller.get();
	}

	/** Recreates MainActivity as a rotation does. */
	private void recreate() {
		main = controller.recreate().get();
		// Idles so the rebuilt fragments are attached before the test looks them up.
		StartApp.idle();
	}

	/** Starts the app, taps the stores tab and waits for the markers of the stand-in shop's stores. */
	private void openStoresPage() throws Exception {
		launch(null);
		StartApp.idle();
		// The stores tab is found by its tag, which must equal the tab_stores string.
		main.findViewById(R.id.tabbar_layout).findViewWithTag(main.getString(R.string.tab_stores)).performClick();
		// Markers appear only after the stores download, so the test waits for Liège's marker
		// before the ordered check.
		StartApp.waitFor(() -> find(main.findViewById(R.id.map_container_id), "Tordarex Liège"));
		assertEquals(STORES, texts(main.findViewById(R.id.map_container_id)));
	}

	/** Opens the stores page and taps Liège's marker. */
	private void openLiegeDetails() throws Exception {
		openStoresPage();
		find(main.findViewById(R.id.map_container_id), "Tordarex Liège").performClick();
		StartApp.idle();
	}

	private static void tap(ListView list, int position) {
		// The row view comes fresh from the adapter, not from the screen, and the position also
		// serves as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		StartApp.idle();
	}

	private void back() {
		main.onBackPressed();
		StartApp.idle();
	}

	private static String text(View root, int id) {
		// A missing id or a view that is not a TextView throws here, which fails the test.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The drawable resource of each image, 0 for none. */
	private static int[] icons(View root, int... ids) {
		int[] icons = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ImageView image = (ImageView) root.findViewById(ids[i]);
			// getCreatedFromResId is the resource id Robolectric recorded when the drawable was
			// loaded.
			icons[i] = image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
		}
		return icons;
	}

	/** The texts of the shown text views under the view, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden or empty text views are skipped, so only what the user would see counts. The walk
		// is depth-first in child order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static View find(View view, String text) {
		// Unlike texts, find does not check visibility, so a hidden view with the text is found
		// too. It returns the first depth-first match, or null, which waitFor treats as not there
		// yet.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
