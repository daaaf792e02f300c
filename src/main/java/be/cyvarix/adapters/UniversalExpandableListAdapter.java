/*
 * Feeds an expandable list from a list of Section objects: each group is a section and each child
 * is one entry of that section's getItems(). Group and child rows are inflated from two fixed
 * layouts when no recycled view is passed. They are then handed to onGroupViewCreated or
 * onElementViewCreated, which must fill them on every call. The accessor methods guard against a
 * null section list and too-large positions, answering null, -1 or 0. The two view methods index
 * mSections directly, so they expect valid positions.
 */
package be.cyvarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public abstract class UniversalExpandableListAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Replaced by the constructor argument, which may be null; the accessors below test for that.
	 */
	private ArrayList<Section> mSections = new ArrayList<Section>();
	private int sectionLayoutID;
	private int itemLayoutID;
	private Context mContext;

	public abstract void onGroupViewCreated(Section s, int position,
			boolean isExpanded, View convertView);

	public abstract void onElementViewCreated(Object o, int section,
			int position, boolean isLastView, View convertView);

	public UniversalExpandableListAdapter(Context context, int sectionLayout,
			int itemLayout, ArrayList<Section> mSections) {

		mContext = context;
		this.mSections = mSections;
		this.sectionLayoutID = sectionLayout;
		this.itemLayoutID = itemLayout;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(sectionLayoutID, null);
		}
		// Called for recycled rows too, so the subclass must reset every widget it sets, or stale
		// values from another section show.
		onGroupViewCreated(mSections.get(groupPosition), groupPosition,
				isExpanded, convertView);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(itemLayoutID, null);
		}
		// The element is fetched without checks, so both positions must be in range for mSections.
		onElementViewCreated(
				mSections.get(groupPosition).getItems().get(childPosition),
				groupPosition, childPosition, isLastChild, convertView);

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (mSections != null && mSections.size() > groupPosition ? mSections
				.get(groupPosition) : null);
	}

	@Override
	public int getGroupCount() {
		// A null section list reports -1 rather than 0.
		return (mSections != null ? mSections.size() : -1);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the position itself, so it does not follow a section across data changes and
		// hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (mSections != null && mSections.size() > groupPosition
				&& mSections.get(groupPosition).getItems().size() > childPosition ? mSections
				.get(groupPosition).getItems().get(childPosition) : null);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its position inside its group, so ids repeat across groups; positions
		// past the end give 0.
		return (mSections != null && mSections.size() > groupPosition
				&& mSections.get(groupPosition).getItems().size() > childPosition ? childPosition
				: 0);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// As with getGroupCount, an unknown group gives -1.
		return (mSections != null && mSections.size() > groupPosition ? mSections
				.get(groupPosition).getItems().size() : -1);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
