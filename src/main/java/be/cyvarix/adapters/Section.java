package be.cyvarix.adapters;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a UniversalExpandableListAdapter: a title for the group row and the items shown
 * as its children, in list order.
 */
public class Section {

	private String title;
	private List<?> items;

	/**
	 * Keeps the caller's list itself; a null list is kept as an empty one.
	 */
	public Section(String title, List<?> items) {
		this.title = title;
		this.items = (items != null ? items : new ArrayList<Object>());
	}

	public String getTitle() {
		return title;
	}

	public List<?> getItems() {
		return items;
	}
}
