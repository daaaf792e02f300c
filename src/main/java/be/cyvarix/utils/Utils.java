/*
 * Checks whether every string in one collection also appears in another.
 */
package be.cyvarix.utils;

import java.util.Collection;

public class Utils {

	static public boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String item : subset) {
			if (!superset.contains(item)) {
				return false;
			}
		}
		// An empty subset counts as a subset of anything.
		return true;
	}
	
}
