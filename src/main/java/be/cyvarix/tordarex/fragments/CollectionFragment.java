/*
 * Shows products grouped by subcategory in an expandable list and reports child clicks. Once the
 * activity exists, initProductsListView finds the list and the info layout and wires a
 * MyBetterExpandableAdapter to _productsLists. Two parallel lists back the groups: _categorieNames
 * holds each group's subcategory ID, and _productsLists holds its products at the same index.
 * addProductsInCategory and removeProductsFromCategory change both lists and then refresh. Group
 * titles are looked up by ID among the AppUtils subcategories, and a child click hands the Product
 * to _productListener.
 */
package be.cyvarix.tordarex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import be.cyvarix.tordarex.AppConstants;
import be.cyvarix.tordarex.AppUtils;
import be.cyvarix.tordarex.activities.MainActivity;
import be.cyvarix.tordarex.adapters.MyBetterExpandableAdapter;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.managers.ManagedFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Collection;

import tordarex.activites.R;

public class CollectionFragment extends ManagedFragment implements  ExpandableListView.OnChildClickListener{
    private ExpandableListView _listView;
    private LinearLayout _infoLayout;
    private MyBetterExpandableAdapter _expandableAdapter;
    private MyBetterExpandableAdapter.BetterExpandableListAdapter_Listener _expandableListener;
    private DisplayImageOptions options;
    /**
     * A view over the AppUtils subcategory map, read each time a group row is bound.
     */
    private Collection<ArrayList<SubCategory>> _subCategories;
    /**
     * Each inner list is one group's products. The wildcard type means reads cast to Product.
     */
    private ArrayList<ArrayList<?>> _productsLists;
    /**
     * Subcategory ID per group index. It must stay aligned with _productsLists.
     */
    private ArrayList<String> _categorieNames;
    
    /****Listeners****/
    public ProductSelectedListener _productListener;
    public interface ProductSelectedListener{
    	void onProductSelected(Product product);
    }
    
    
    public interface CollectionSelectedFromFragmentListener
    {
    	void categoriesSelected(ArrayList<Category> categories);
    	void subCategoriesSelected(ArrayList<SubCategory> subCategories);
    }

    /**
     * Shows MainActivity's left button only while this fragment is the visible one. The null check
     * covers calls made while the fragment is detached.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible); 
        if (menuVisible) {
            if(getActivity()!=null) ((MainActivity)getActivity()).showLeftButton(true);
        } else {
            if(getActivity()!=null) ((MainActivity)getActivity()).showLeftButton(false);
        }
    }
	
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.collection_fragment, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    options = AppConstants.getImageDisplayOptions();
		
	    // Only the values are kept; group titles are found later by scanning them.
	    _subCategories = AppUtils.getInstance().getSubcategoriesMap().values();
	    _categorieNames = new ArrayList<String>();
		
		// Runs here rather than in onCreate, because the views are looked up through
		// getActivity().
		initProductsListView();
	}
	
	public void addProductsInCategory(ArrayList<Product> products, String catID)
	{
		// An empty list adds no group. Instead, a placeholder product titled with the noProducts
		// string is put into the caller's list and a toast is shown.
		if(products.size() == 0){
			Product pr = new Product();
			pr.setTitle(getResources().getString(R.string.noProducts));
			pr.setId_category(catID);
			products.add(pr);
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.noProducts), Toast.LENGTH_SHORT).show();
		}
		else{
			// Inserting at index 0 of both lists puts the newest group on top. For example, adding
			// A and then B gives the groups [B, A].
			_categorieNames.add(0, catID);
			_productsLists.add(0, products);
			refreshAdapterAndView();
			_listView.scrollTo(0, 0);
		}
	}

	/**
	 * Called after every change to the two lists. The info layout is visible only while the list
	 * shows no rows.
	 */
	private void refreshAdapterAndView() {
		_expandableAdapter.refresh();
		_infoLayout.setVisibility((_listView.getCount() == 0) ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void removeProductsFromCategory(String categoryID){
		// Removes only the first matching name. The group itself is found separately, through its
		// first product's category.
		_categorieNames.remove(categoryID);
		for(int i = 0; i<_productsLists.size(); i++)
		{
			ArrayList<?> products = _productsLists.get(i);
			try{
				// A group is identified by its first product. An empty group throws, the catch
				// skips it, and the loop goes on to the next one.
				if(((Product)products.get(0)).getId_category().equals(categoryID)){
					_productsLists.remove(products);
					// Pushes i far past the end, so the loop stops after the first removed group.
					// For example, with groups [B, A] and A being removed, i=0 fails to match, i=1
					// matches, and the loop ends.
					i+=1000;
				}
			}catch(IndexOutOfBoundsException e){
				
			}
		}
		
		refreshAdapterAndView();
	}
	
	private void initProductsListView(){
        _listView = (ExpandableListView) getActivity().findViewById(R.id.collection_listView);
        _infoLayout = (LinearLayout) getActivity().findViewById(R.id.infoLayout);
        _listView.setGroupIndicator(null);
        _productsLists = new ArrayList<ArrayList<?>>();
        
        // Callbacks from the adapter. The onNew methods cache subviews in the holder under string
        // keys when a row is inflated, and the onLoaded methods bind data each time a row is
        // shown, reading the cached views back by the same keys.
        _expandableListener = new MyBetterExpandableAdapter.BetterExpandableListAdapter_Listener() {
			
			//called only once to inflate views
			@Override
			public void onNewgroupViewCreated(MyBetterExpandableAdapter.ViewHolder holder, View convertView) {
				holder.recupText(convertView, R.id.collection_cell_parent_title, "title");
				holder.recupImage(convertView, R.id.right_list_indicator, "indic");
			}
			
			@Override
			public void onGroupViewLoaded(int groupPosition, boolean isExpanded, MyBetterExpandableAdapter.ViewHolder holder, View convertView) {
				// Stays empty if no subcategory has this ID.
				String title = "";
				String str = _categorieNames.get(groupPosition);
				
				for (ArrayList<SubCategory> list : _subCategories) {
					for(int j = 0; j < list.size(); j++){
						String st = list.get(j).getSubcategoryID();
						if(st.equals(str)){
							title = list.get(j).getTitle();
							// Only ends the inner loop. The outer loop keeps scanning, so a later
							// list holding the same ID would overwrite the title.
							j = 1000;
						}
					}
				}
				
				holder.getText("title").setText(title);
				
				//change grouprow image according whether the group is expanded or collapsed
				ImageView i = holder.getImage("indic");
				// The arrow points up when the group is expanded and down when it is collapsed.
				i.setImageResource(isExpanded ? R.drawable.expandable_up_arrow : R.drawable.expandable_bottom_arrow);
			}
			
			@Override
			public void onNewchildViewCreated(MyBetterExpandableAdapter.ViewHolder holder, View convertView) {
				holder.recupText(convertView, R.id.collection_cell_title, "childTitle");
				holder.recupText(convertView, R.id.collection_cell_price, "childPrice");
				holder.recupImage(convertView, R.id.collection_cell_image, "childImage");
			}
			
			@Override
			public void onChildViewLoaded(int groupPosition, int childPosition, MyBetterExpandableAdapter.ViewHolder holder, View convertView) {
				Product prod = (Product) _productsLists.get(groupPosition).get(childPosition);
				// Configures the shared ImageLoader with defaults; this runs again on every child
				// bind.
				ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
				ImageLoader.getInstance().displayImage(prod.getThumbnailLink(), holder.getImage("childImage"), CollectionFragment.this.options);
				holder.getText("childPrice").setText(prod.getPrice());
				holder.getText("childTitle").setText(prod.getTitle());
			}
		};
		
		// The add and remove methods change this same _productsLists object before calling
		// refresh.
		_expandableAdapter = new MyBetterExpandableAdapter(getActivity(), _productsLists, _expandableListener, R.layout.cell_collection_parent, R.layout.cell_collection);
        _listView.setAdapter(_expandableAdapter);
        _listView.setOnChildClickListener(this);
	}
	
	//-- OnChildClick
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Product prod = (Product) _productsLists.get(groupPosition).get(childPosition);
		_productListener.onProductSelected(prod);
		// Returning false leaves the click unconsumed by this handler.
		return false;
	}
}
