/*
 * A product row with text columns for title, description, link, price and thumbnail address, tied
 * to its subcategory through id_category.
 */
package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Model specifying a product of a {@link SubCategory}
 */
@DatabaseTable
public class Product extends DatabaseHelper.Model implements Serializable{
	private static final long serialVersionUID = -6108453167722496354L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String description;
	/**
	 * The subcategory's id. APIRetriever queries the column by the name "id_category".
	 */
	@DatabaseField
	public String id_category;
	@DatabaseField
	public String link;
	/**
	 * The price is kept as the feed's text, so no number parsing or rounding happens.
	 */
	@DatabaseField
	public String price;
	@DatabaseField
	public String thumbnailLink;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Used to group products by the subcategory they were requested for.
	 */
	public String getId_category() {
		return id_category;
	}
	public void setId_category(String id_category) {
		this.id_category = id_category;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getThumbnailLink() {
		return thumbnailLink;
	}
	public void setThumbnailLink(String thumbnailLink) {
		this.thumbnailLink = thumbnailLink;
	}
}
