/*
 * Launches the app through StartApp.launch against the local server's data and checks the first
 * screen. It expects two news rows, the first with the feed's first title, and subcategories
 * grouped under three parents, two of them under parent 1. It also expects three categories saved
 * in the database.
 */
package be.cyvarix.tordarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import be.cyvarix.stubs.StartApp;
import be.cyvarix.tordarex.activities.MainActivity;

import org.junit.Test;

import tordarex.activites.R;

public class StartTest extends ShopAppTest {

	@Test
	public void splashOpensMainScreenWithNewsAndSubcategories() throws Exception {
		MainActivity main = StartApp.launch();
		ListView news = StartApp.waitFor(() -> (ListView) main.findViewById(R.id.news_listView));
		assertEquals(2, news.getAdapter().getCount());
		TextView title = news.getAdapter().getView(0, null, news).findViewById(R.id.text_title_news);
		assertEquals("Soldes d'hiver", title.getText().toString());
		assertEquals(3, AppUtils.getInstance().getSubcategoriesMap().size());
		assertEquals(2, AppUtils.getInstance().getSubcategoriesMap().get("1").size());
		assertTrue(JnJoy.dbh.getAll(be.cyvarix.tordarex.models.Category.class).size() == 3);
	}
}
