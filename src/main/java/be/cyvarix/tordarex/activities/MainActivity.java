/*
 * onCreate wires the screen. The category menu gets an expandable adapter fed with the offline
 * categories and the shared subcategory map. The tab bar and the pager are built from the same
 * four tags, and each one moves the other. This activity builds the menu rows for the adapter and
 * listens to the APIRetriever for products. Checking a subcategory requests its products, which
 * arrive in productsReceived and are added to the collection page; unchecking removes them at
 * once. showLeftButton and showRightButton are public so other code can switch the title-bar
 * buttons.
 */
package be.cyvarix.tordarex.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import be.cyvarix.tordarex.AppUtils;
import be.cyvarix.tordarex.adapters.MyExpandableListAdapter;
import be.cyvarix.tordarex.components.CustomTab;
import be.cyvarix.tordarex.components.Tabbar;
import be.cyvarix.tordarex.fragments.CollectionFragmentContainer;
import be.cyvarix.tordarex.fragments.NewsFragmentContainer;
import be.cyvarix.tordarex.fragments.StoreBaseFragment;
import be.cyvarix.tordarex.fragments.VideosFragment;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.network.APIRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordarex.activites.R;

/**
 * Main screen: a tab bar over a pager of the news, collection, stores and videos pages. The left
 * button opens the category menu, whose check boxes add and remove product groups in the
 * collection; the right button shows the stores as a list.
 */
public class MainActivity extends FragmentActivity implements APIRetriever.APIRetrieverListener,
		MyExpandableListAdapter.ExpandableListAdapter_Listener, TabHost.OnTabChangeListener {
	private ViewPager _pager;
	private Tabbar _tabbar;
	private Button _leftButton;
	private Button _rightButton;
	private ExpandableListView _categoriesMenu;
	/**
	 * Kept so menu clicks and retriever callbacks can add and remove product groups.
	 */
	private CollectionFragmentContainer _collectionContainer;
	/**
	 * Kept so the right button can switch the stores page to its list view.
	 */
	private StoreBaseFragment _storeBase;
	/**
	 * Tab ids in page order: entry i of this list is pager page i.
	 */
	private List<String> _tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		_leftButton = (Button) findViewById(R.id.left_button);
		_rightButton = (Button) findViewById(R.id.right_button);
		_categoriesMenu = (ExpandableListView) findViewById(R.id.categories_menu);
		// The subcategory lists come from the shared map filled during the splash screen, so they
		// must already be loaded when this activity starts.
		_categoriesMenu.setAdapter(new MyExpandableListAdapter(this, APIRetriever.getCategoriesOffline(),
				AppUtils.getInstance().getSubcategoriesMap(), R.layout.menu_cell_category, R.layout.menu_cell_subcategory));
		_leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the menu between shown and gone.
				_categoriesMenu.setVisibility(_categoriesMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		_rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_storeBase.displayAsList();
			}
		});
		
		// The labels also serve as tab ids, so they must differ: indexOf returns the first match.
		_tags = Arrays.asList(getString(R.string.tab_news), getString(R.string.tab_collection),
				getString(R.string.tab_stores), getString(R.string.tab_videos));
		_tabbar = new Tabbar(this);
		_tabbar.init();
		for (String tag : _tags) {
			_tabbar.addTab(CustomTab.createImageTab(this, tag));
		}
		_tabbar.createTabs();
		_tabbar.setOnTabChangedListener(this);
		_tabbar.select(_tags.get(0));
		
		_collectionContainer = new CollectionFragmentContainer();
		_storeBase = new StoreBaseFragment();
		// The order must match _tags: 0 news, 1 collection, 2 stores, 3 videos.
		final Fragment[] pages = { new NewsFragmentContainer(), _collectionContainer, _storeBase, new VideosFragment() };
		_pager = (ViewPager) findViewById(R.id.pager);
		// Every page stays alive, so the collection keeps its groups and the map its markers.
		_pager.setOffscreenPageLimit(pages.length - 1);
		// getItem hands out the prebuilt fragments by position.
		_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar in step when the user swipes.
				_tabbar.select(_tags.get(position));
			}
		});
	}

	/**
	 * Maps the tab id back to its page through its index in _tags; the stores label gives 2.
	 */
	@Override
	public void onTabChanged(String tabId) {
		// The pager's page listener selects the tab.
		_pager.setCurrentItem(_tags.indexOf(tabId));
	}

	public void showLeftButton(boolean show) {
		// INVISIBLE rather than GONE keeps the button's space, so the bar's layout does not shift.
		_leftButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if (!show) {
			// Hiding the button also closes the menu, which could not be toggled shut otherwise.
			_categoriesMenu.setVisibility(View.GONE);
		}
	}

	public void showRightButton(boolean show) {
		_rightButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/****Category menu****/
	@Override
	public void onNewgroupViewCreated(MyExpandableListAdapter.ViewHolder holder, View convertView) {
		// Group rows keep their title view in the holder under the key "title", which
		// onGroupViewLoaded reads back.
		holder.recupText(convertView, R.id.menu_category_title, "title");
	}

	@Override
	public void onGroupViewLoaded(Object category, int groupPosition, boolean isExpanded,
			MyExpandableListAdapter.ViewHolder holder, View convertView) {
		holder.getText("title").setText(((Category) category).getTitle());
	}

	@Override
	public void onNewchildViewCreated(MyExpandableListAdapter.ViewHolder holder, View convertView) {
		// Child rows keep their title view under "title" and their check box under "check", both
		// read in onChildViewLoaded.
		holder.recupText(convertView, R.id.menu_subcategory_title, "title");
		holder.recupCheckBox(convertView, R.id.menu_subcategory_check, "check");
	}

	@Override
	public void onChildViewLoaded(Object child, int groupPosition, int childPosition,
			MyExpandableListAdapter.ViewHolder holder, View convertView) {
		final SubCategory subCategory = (SubCategory) child;
		holder.getText("title").setText(subCategory.getTitle());
		CheckBox check = holder.getCheckBox("check");
		// Recycled row views keep their previous state, so the check is reset from the model on
		// every bind.
		check.setChecked(subCategory.isChecked());
		// A new listener on each bind captures this row's subcategory and replaces the one left
		// from the view's previous item.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check state is kept in the model, so it survives row recycling and the
				// collapsing of groups.
				subCategory.setChecked(((CheckBox) v).isChecked());
				if (subCategory.isChecked()) {
					// The retriever is shared: the stores page may have taken its listener.
					APIRetriever retriever = APIRetriever.getInstance(MainActivity.this);
					// The listener is taken back before the request, so the products arrive in
					// productsReceived here.
					retriever.set_apiListener(MainActivity.this);
					retriever.getProductsForCategoryID(subCategory.getSubcategoryID());
				} else {
					// Removing is local and immediate; no request is made.
					_collectionContainer.removeProductsFromCategory(subCategory.getSubcategoryID());
				}
			}
		});
	}

	/****APIRetriever****/
	@Override
	public void productsReceived(ArrayList<Product> productsList, String id_category) {
		// Called once for each answered product request; id_category tells which group the
		// products belong to.
		_collectionContainer.addProductsInCategory(productsList, id_category);
	}

	/**
	 * The remaining callbacks do nothing here: this screen only requests product lists.
	 */
	@Override
	public void categoriesReceived(ArrayList<Category> categoriesList) {
	}

	@Override
	public void subCategoriesReceived(ArrayList<SubCategory> subCategoriesList, String parentCategoryID) {
	}

	@Override
	public void storesReceived(ArrayList<Store> storesList) {
	}

	@Override
	public void videosReceived(ArrayList<Video> videosList) {
	}

	@Override
	public void newsReceived(ArrayList<News> newsList) {
	}

	@Override
	public void progressUpdated(int progress, int numberOfListsDownloaded) {
	}
}
