/*
 * Describes one shop video as an ORMLite-mapped table row with title, thumbnail and url columns,
 * and Serializable lets a whole instance be written to an object stream.
 */
package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Model specifying a video of the shop
 */
@DatabaseTable
public class Video extends DatabaseHelper.Model implements Serializable{
	private static final long serialVersionUID = -3177439440126522081L;
	/**
	 * The fields are public and ORMLite reads and writes them by reflection, so code may set them
	 * directly; the getters and setters only mirror them.
	 */
	@DatabaseField
	public String title;
	@DatabaseField
	public String thumbnail;
	@DatabaseField
	public String url;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
