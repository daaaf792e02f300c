/*
 * Feeds an Android expandable list with Category objects as groups, and each group's SubCategory
 * children are looked up in a map by category id. The constructor casts the Context to the
 * listener interface, so the context must implement it. Row views follow a create-or-reuse cycle:
 * a view is inflated only when none is recycled, gets a ViewHolder as its tag and triggers the
 * listener's "created" hook once. Every display then triggers a "loaded" hook that receives the
 * Category or SubCategory object itself along with its positions. ViewHolder collects text, image,
 * check box and progress bar widgets by registration order and string tag.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.Parent;
import be.cyvarix.tordarex.models.SubCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private ArrayList<Category> _categories;
    private ArrayList<Parent> _parent;
    /**
     * Keyed by category id; every category in _categories needs an entry, because the count and
     * child lookups read this map directly.
     */
    private HashMap<String, ArrayList<SubCategory>> _subCategoriesMap;
    private int _parentCellLayout, _childCellLayout;
    private LayoutInflater inflater;
    private ExpandableListAdapter_Listener _listener;
    /**
     * Overwritten on every row request with the holder of the row just built or rebound.
     */
    private ViewHolder holder;

    public void refresh() {
        notifyDataSetChanged();
    }

    public MyExpandableListAdapter(Context context,
                                   ArrayList<Category> parent,
                                   HashMap<String, ArrayList<SubCategory>> childMap,
                                   final int parent_cell_layout,
                                   final int child_cell_layout
    ) {
        _categories = parent;
        _subCategoriesMap = childMap;
        this._parentCellLayout = parent_cell_layout;
        this._childCellLayout = child_cell_layout;
        inflater = LayoutInflater.from(context);
        // If the context does not implement ExpandableListAdapter_Listener, this cast throws
        // ClassCastException and the adapter is never built.
        _listener = (ExpandableListAdapter_Listener) context;
    }

    /**
     * Returns null when the map has no entry for the category's id, and getChildrenCount, getChild
     * and getChildView then call methods on that null.
     */
    private ArrayList<SubCategory> getAssociatedCategories(Category cat) {
        return _subCategoriesMap.get(cat.getCategory_id());
    }

    @Override
    public int getGroupCount() {
        return _categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Category category = _categories.get(groupPosition);
        return getAssociatedCategories(category).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        Category category = _categories.get(groupPosition);
        // The group object handed to the list is the category's title, whereas onGroupViewLoaded
        // receives the whole Category.
        return category.getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Category category = _categories.get(groupPosition);
        return this.getAssociatedCategories(category).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Positions serve as ids, so an id belongs to whatever item sits at that position after a data
     * change.
     */
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable.
        return false;
    }

    /**
     * Display the parent
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Looked up before the recycling check so the category can be passed to onGroupViewLoaded
        // on both paths.
        Category category = _categories.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(this._parentCellLayout, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            // Runs only for a newly inflated row; widgets registered here stay in the holder for
            // all later reuse of this view.
            _listener.onNewgroupViewCreated(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Called for new and recycled rows alike, so binding must reset every widget the row
        // shows.
        _listener.onGroupViewLoaded(category, groupPosition, isExpanded, holder, convertView);
        return convertView;
    }

    /**
     * Displays the child - SubCategory
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Resolved through the group's category id and the map, as in getChild, before any view
        // work.
        SubCategory child = getAssociatedCategories(_categories.get(groupPosition)).get(childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(this._childCellLayout, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            _listener.onNewchildViewCreated(holder, convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The child and its positions go to the listener on every display, so the listener needs
        // no access to the map.
        _listener.onChildViewLoaded(child, groupPosition, childPosition, holder, convertView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * The "created" methods run once per inflated view, and the "loaded" methods run on each
     * display with the data object passed as Object.
     */
    public interface ExpandableListAdapter_Listener {
        void onNewgroupViewCreated(ViewHolder holder, View convertView);

        void onGroupViewLoaded(Object category, int groupPosition, final boolean isExpanded,
                               ViewHolder holder, View convertView);

        void onChildViewLoaded(Object child, int groupPosition, int childPosition,
                               ViewHolder holder, View convertView);

        void onNewchildViewCreated(ViewHolder holder, View convertView);
    }

    /**
     * Adds progress bars to the widget kinds a row can register; each kind has its own list and
     * its own indices.
     */
    public static class ViewHolder {
        private ArrayList<TextView> textes;
        private ArrayList<ImageView> images;
        private ArrayList<CheckBox> checkBoxes;
        private ArrayList<ProgressBar> progressBars;

        public ViewHolder() {
            textes = new ArrayList<>();
            images = new ArrayList<>();
            checkBoxes = new ArrayList<>();
            progressBars = new ArrayList<>();
        }

        /**
         * Finds the widget in v by id, replaces its view tag with the string and appends it, so
         * its index for getText(int) is its registration order.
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
         * Returns the first registered text whose tag equals the string, or null when none does.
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

        /**
         * Indices for getProgress(int) count only progress bars: the first one registered is 0,
         * whatever texts or images came before it.
         */
        public ProgressBar recupProgress(View v, int id, String tag) {
            ProgressBar progressBar = v.findViewById(id);
            progressBar.setTag(tag);
            progressBars.add(progressBar);
            return progressBar;
        }

        public ProgressBar getProgress(int position) {
            return progressBars.get(position);
        }

        /**
         * Linear search in registration order that returns the first progress bar with a matching
         * tag, or null if none matches.
         */
        public ProgressBar getProgress(String tag) {
            for (ProgressBar progressBar : progressBars) {
                if (progressBar.getTag().equals(tag))
                    return progressBar;
            }
            return null;
        }

    }
}
