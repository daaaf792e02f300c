/*
 * Stand-in for the saxrssreader library (not served by any registry): the items of a feed.
 */
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {

	private final ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}
}
