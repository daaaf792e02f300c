/*
 * Wraps a list given by the caller and returns that same reference, so later changes to the
 * caller's list show through.
 */
package be.cyvarix.adapters;

import java.util.List;

/**
 * One group of a UniversalExpandableListAdapter: the items shown as its children, in list order.
 */
public class Section {

	private List<?> items;

	public Section(List<?> items) {
		this.items = items;
	}

	public List<?> getItems() {
		return items;
	}
}
