/*
 * Stand-in for the saxrssreader library (not served by any registry): the SAX handler that
 * fills an RssFeed with one RssItem per <item> (title, link, description, pubDate).
 */
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RssHandler extends DefaultHandler {

	private final RssFeed feed = new RssFeed();
	private RssItem item;
	private final StringBuilder text = new StringBuilder();

	public RssFeed getFeed() {
		return feed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if (qName.equals("item")) {
			item = new RssItem();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if (item == null) {
			return;
		}
		if (qName.equals("item")) {
			feed.getRssItems().add(item);
			item = null;
		} else if (qName.equals("title")) {
			item.title = value;
		} else if (qName.equals("link")) {
			item.link = value;
		} else if (qName.equals("description")) {
			item.content = value;
		} else if (qName.equals("pubDate")) {
			try {
				item.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(value);
			} catch (ParseException e) {
				item.pubDate = null;
			}
		}
	}
}
