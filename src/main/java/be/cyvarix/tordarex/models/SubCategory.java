package be.cyvarix.tordarex.models;

import be.cyvarix.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Model specifying a subcategory of a {@link Category}
 */
@DatabaseTable
public class SubCategory extends DatabaseHelper.Model implements Serializable{
	private static final long serialVersionUID = -2556723657862736605L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String subcategoryID;
	/**
	 * Holds the parent category's id. The offline lookup in APIRetriever queries the column by the
	 * name "parentCategoryId", so renaming this field breaks that query.
	 */
	@DatabaseField 
	public String parentCategoryId;
	/**
	 * Not a DatabaseField, so the checked state lives only on this object and is never stored in
	 * or reloaded from the database.
	 */
	private boolean checked;
	
	/**
	 * Gets the title of this subcategory
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * Sets the title of this subcategory
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Gets the ID of this subcategory
	 */
	public String getSubcategoryID() {
		return subcategoryID;
	}
	/**
	 * Sets the ID of this subcategory
	 */
	public void setSubcategoryID(String subcategoryID) {
		this.subcategoryID = subcategoryID;
	}
	/**
	 * Gets the ID of this subcategory's parent category
	 */
	public String getParentCategoryId() {
		return parentCategoryId;
	}
	/**
	 * Sets the ID of this subcategory's parent category
	 */
	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
}
