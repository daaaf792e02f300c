/*
 * A category row stored by ORMLite: title and category_id columns, the id key inherited from
 * Model, and their accessors.
 */
package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Model specifying a category, parent of {@link SubCategory}
 */
@DatabaseTable
public class Category extends DatabaseHelper.Model implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 4135432436372513112L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String category_id;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
}
