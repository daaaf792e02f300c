/*
 * Checks UniversalExpandableListAdapter on two sections, one holding two items and one empty. The
 * anonymous subclass writes what each view callback received into the TextView, so the assertions
 * read back the position, section, item and last-view flag that the adapter passed.
 */
package be.cyvarix.adapters;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UniversalExpandableListAdapterTest {

	/**
	 * The built-in one-line layouts make every group and child view a TextView, which the casts in
	 * the callbacks rely on.
	 */
	private final UniversalExpandableListAdapter adapter = new UniversalExpandableListAdapter(
			RuntimeEnvironment.getApplication(),
			android.R.layout.simple_expandable_list_item_1, android.R.layout.simple_list_item_1,
			new ArrayList<Section>(List.of(new Section(List.of("apple", "pear")), new Section(List.of())))) {
		@Override
		public void onGroupViewCreated(Section s, int position, boolean isExpanded, View convertView) {
			((TextView) convertView).setText(position + ":" + s.getItems().size());
		}

		@Override
		public void onElementViewCreated(Object o, int section, int position, boolean isLastView, View convertView) {
			((TextView) convertView).setText(section + ":" + o + (isLastView ? "." : ""));
		}
	};

	@Test
	public void showsSectionsAndTheirItems() {
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(0, adapter.getChildrenCount(1));
		assertEquals("pear", adapter.getChild(0, 1));
		View group = adapter.getGroupView(0, false, null, null);
		assertEquals("0:2", ((TextView) group).getText().toString());
		// Passing the earlier group view as convertView gives the same object back, re-bound by
		// onGroupViewCreated to group 1 as "1:0".
		assertSame(group, adapter.getGroupView(1, true, group, null));
		assertEquals("1:0", ((TextView) group).getText().toString());
		View child = adapter.getChildView(0, 1, true, null, null);
		// Child 1 of section 0 with isLastView true gets the trailing dot: "0:pear.".
		assertEquals("0:pear.", ((TextView) child).getText().toString());
	}

	@Test
	public void positionsFromTheSizeOnGiveNothing() {
		// Index 2 equals the section count; positions from the size on give null, -1 children or
		// id 0 instead of throwing.
		assertNull(adapter.getGroup(2));
		assertEquals(-1, adapter.getChildrenCount(2));
		assertNull(adapter.getChild(0, 2));
		assertEquals(0, adapter.getChildId(0, 2));
	}
}
