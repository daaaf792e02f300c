/*
 * Lays out CustomTab views inside the activity's tabbar_layout and routes their clicks. Tabs are
 * queued with addTab, and createTabs then builds each view, attaches this class as its click
 * listener and appends it in list order. init must run before createTabs or
 * setBackgroundRessource, and the one-argument constructor does not call it. A click passes the
 * view's tag to onTabChanged. That method either selects the matching tab here or hands the tag to
 * a listener set through setOnTabChangedListener.
 */
package be.cyvarix.tordarex.components;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;

import tordarex.activites.R;

public class Tabbar implements TabHost.OnTabChangeListener, View.OnClickListener {
    private LinearLayout layout;
    /**
     * List order is display order, because createTabs appends the views in this sequence.
     */
    public ArrayList<CustomTab> tabs = new ArrayList();
    private TabHost.OnTabChangeListener onTabChangedListener;
    private Activity mContext;

    public Tabbar(Activity context) {
        this.mContext = context;
    }

    public Tabbar(Activity context, int backgroundResId) {
        this.mContext = context;

        this.init();
        this.setBackgroundRessource(backgroundResId);
    }

    public void init() {
        this.layout = (LinearLayout) this.mContext.findViewById(R.id.tabbar_layout);
        // Pointing the listener at itself marks that no outside listener has been set yet.
        this.onTabChangedListener = this;
    }

    public void createTabs() {
        for (CustomTab tab : this.tabs) {
            View v = tab.getView();
            v.setOnClickListener(this);
            this.layout.addView(v);
        }
    }

    public void addTab(CustomTab tab) {
        this.tabs.add(tab);
    }

    public void setBackgroundRessource(int resID) {
        this.layout.setBackgroundResource(resID);
    }

    /**
     * First clears every tab, then applies the given state to each tab whose tag matches. With
     * selected false, every tab therefore ends up cleared.
     */
    public void setSelected(String tag, boolean selected) {
        for (CustomTab t : this.tabs) {
            t.setSelected(false);
        }
        for (CustomTab t : this.tabs) {
            // getTag returns the tag string that CustomTab.getView stored. Calling getView here
            // also builds any view that has not been built yet.
            String sTag = t.getView().getTag().toString();
            if (sTag.equals(tag)) {
                t.setSelected(selected);
            }
        }
    }

    /**
     * Behaves the same as setSelected(tag, true), and every tab with a duplicate tag is selected.
     */
    public void select(String tag) {
        for (CustomTab tab : this.tabs) {
            tab.setSelected(false);
        }
        for (CustomTab t : this.tabs) {
            String sTag = t.getView().getTag().toString();
            if (sTag.equals(tag)) {
                t.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is a tab root whose tag was set in CustomTab.getView.
        String tag = v.getTag().toString();
        this.onTabChanged(tag);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Until an outside listener is set, the Tabbar is its own: it selects the tab itself.
        if (this.onTabChangedListener == this) {
            this.select(tabId);
        } else {
            this.onTabChangedListener.onTabChanged(tabId);
        }
    }

    public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
        this.onTabChangedListener = listener;
    }
}
