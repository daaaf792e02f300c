/*
 * Feeds an Android expandable list from a list of lists, where each inner list is one group and
 * its elements are that group's children. A group or child row layout is inflated only when the
 * list offers no recycled view. A new row gets a fresh ViewHolder stored as its tag, and the
 * listener's "created" hook runs once so the caller can find and register the row's widgets. Every
 * call, for new or recycled rows, then goes to the listener's "loaded" hook to bind data by
 * position. ViewHolder keeps the registered widgets in registration order, and callers fetch them
 * by index or by string tag.
 */
package be.cyvarix.tordarex.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "unused"})
public class MyBetterExpandableAdapter extends BaseExpandableListAdapter {
    // The outer index is the group position and the inner index is the child position; the list is
    // kept by reference, so callers edit it and then call refresh.
    private ArrayList<ArrayList<?>> _parents;
    private int _parent_cell_layout, _child_cell_layout;
    private LayoutInflater _inflater;
    private BetterExpandableListAdapter_Listener _listener;
    // Holds the holder of the row most recently built or rebound; every getGroupView or
    // getChildView call overwrites it before passing it to the listener.
    private ViewHolder _holder;

    // Makes observing list views query counts and rows again; call it after changing the lists
    // given to the constructor.
    public void refresh() {
        notifyDataSetChanged();
    }

    public MyBetterExpandableAdapter(Context context, ArrayList<ArrayList<?>> parent,
                                     BetterExpandableListAdapter_Listener listener,
                                     final int parent_cell_layout, final int child_cell_layout) {
        _inflater = LayoutInflater.from(context);
        _parents = parent;
        this._parent_cell_layout = parent_cell_layout;
        this._child_cell_layout = child_cell_layout;
        _listener = listener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A null convertView means no recycled row exists, so a new one is inflated with a new
        // holder; otherwise the holder saved as the tag at creation is reused, so widget lookups
        // happen once per row view.
        if (convertView == null) {
            convertView = _inflater.inflate(this._parent_cell_layout, parent, false);
            _holder = new ViewHolder();
            convertView.setTag(_holder);
            // Runs only for newly inflated group rows; the listener should register widgets
            // through the holder's recup methods here, because later calls get this same holder
            // back.
            _listener.onNewgroupViewCreated(_holder, convertView);
        } else {
            _holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every call, including for recycled rows, so binding must overwrite any widget
        // state left from the position the row showed before.
        _listener.onGroupViewLoaded(groupPosition, isExpanded, _holder, convertView);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Same create-or-reuse steps as for groups, using the child layout and the child hooks.
        if (convertView == null) {
            convertView = _inflater.inflate(this._child_cell_layout, parent, false);
            _holder = new ViewHolder();
            convertView.setTag(_holder);
            _listener.onNewchildViewCreated(_holder, convertView);
        } else {
            _holder = (ViewHolder) convertView.getTag();
        }
        _listener.onChildViewLoaded(groupPosition, childPosition, _holder, convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty inner list gives a group with no children; a groupPosition outside the outer
        // list throws.
        return this._parents.get(groupPosition).size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._parents.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so two groups share ids; this fits hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return this._parents.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._parents.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    // The two "created" methods run once per inflated view, and the two "loaded" methods run each
    // time a view is shown.
    public interface BetterExpandableListAdapter_Listener {
        void onNewgroupViewCreated(ViewHolder holder, View convertView);

        void onGroupViewLoaded(int groupPosition, final boolean isExpanded,
                               ViewHolder holder, View convertView);

        void onChildViewLoaded(int groupPosition, int childPosition, ViewHolder holder,
                               View convertView);

        void onNewchildViewCreated(ViewHolder holder, View convertView);
    }

    public static class ViewHolder {
        private ArrayList<TextView> textes;
        private ArrayList<ImageView> images;
        private ArrayList<CheckBox> checkBoxes;

        public ViewHolder() {
            textes = new ArrayList<>();
            images = new ArrayList<>();
            checkBoxes = new ArrayList<>();
        }

        /**
         * Finds the widget by id inside v, replaces its view tag with the given string and appends
         * it, so the first recupText call is index 0 for getText(int), the second is 1, and so on.
         */
        public TextView recupText(View v, int id, String tag) {
            TextView text = v.findViewById(id);
            text.setTag(tag);
            textes.add(text);
            return text;
        }

        public TextView getText(int position) {
            return textes.get(position);
        }

        /**
         * Linear search in registration order that returns the first text whose tag equals the
         * given string, or null if none matches.
         */
        public TextView getText(String tag) {
            for (TextView txt : textes) {
                if (txt.getTag().equals(tag))
                    return txt;
            }
            return null;
        }

        public ImageView recupImage(View v, int id, String tag) {
            ImageView img = v.findViewById(id);
            img.setTag(tag);
            images.add(img);
            return img;
        }

        public ImageView getImage(int position) {
            return images.get(position);
        }

        public ImageView getImage(String tag) {
            for (ImageView img : images) {
                if (img.getTag().equals(tag))
                    return img;
            }
            return null;
        }

        public CheckBox recupCheckBox(View v, int id, String tag) {
            CheckBox chk = v.findViewById(id);
            chk.setTag(tag);
            checkBoxes.add(chk);
            return chk;
        }

        public CheckBox getCheckBox(int position) {
            return checkBoxes.get(position);
        }

        public CheckBox getCheckBox(String tag) {
            for (CheckBox chk : checkBoxes) {
                if (chk.getTag().equals(tag))
                    return chk;
            }
            return null;
        }
    }
}
