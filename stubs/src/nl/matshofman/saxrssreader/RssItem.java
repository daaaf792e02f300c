/*
 * Stand-in for the saxrssreader library (not served by any registry): one item of a feed.
 */
package nl.matshofman.saxrssreader;

import java.util.Date;

public class RssItem {

	String title;
	String link;
	String content;
	Date pubDate;

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getContent() {
		return content;
	}

	public Date getPubDate() {
		return pubDate;
	}
}
