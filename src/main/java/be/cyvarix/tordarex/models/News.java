/*
 * Stores one news item as ORMLite columns (title, content, publication date, link) and formats the
 * date for display.
 */
package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Model specifying an item of the news feed. APIRetriever empties the table by the class name.
 */
@DatabaseTable
public class News extends DatabaseHelper.Model implements Serializable{
	private static final long serialVersionUID = 7526471155622776147L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	@DatabaseField
	public Date pubDate;
	@DatabaseField
	public String link;
	
	/**
	 * The publication date as day/month/year, or an empty string when the feed gave none
	 */
	public String displayDate() {
		// A new SimpleDateFormat each call, because the class is not thread-safe. The pattern puts
		// the day first, so the fifth day of the third month shows as 05/03 followed by the
		// four-digit year.
		return pubDate == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(pubDate);
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
