/*
 * Describes one tab and builds its Android view on first request. TYPE_IMAGE gives a bare
 * ImageView, and TYPE_BOTH inflates tab_layout and fills its text and image. Because the view is
 * built once and cached, setImageResource has to be called before the first getView call to have
 * any effect. The tag string goes onto the view, so a click handler can tell which tab was hit.
 * setSelected then toggles the selected state of that cached view.
 */
package be.cyvarix.tordarex.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tordarex.activites.R;

public class CustomTab {

	public static final int TYPE_IMAGE 	= 0;
	public static final int TYPE_BOTH 	= 1;

	private Context mContext;
	/**
	 * Either TYPE_IMAGE or TYPE_BOTH. getView builds nothing for any other value.
	 */
	private int type;
	private LayoutInflater inflater;
	/**
	 * A value of 0 means no resource, and getView then skips the matching setter.
	 */
	private int backgroundRessourceID = 0;
	private int imageRessourceID = 0;
	private String tag = "";
	/**
	 * Stays null until getView has run once.
	 */
	private View mView = null;
	
	public CustomTab(Context context, int type) {
		mContext = context;
		this.type = type;

		inflater = LayoutInflater.from(mContext);
	}
	
	public CustomTab(Context context, int type, String tag) {
		mContext = context;
		this.type = type;
		this.tag = tag;
		
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Creates a CustomTab with image and text
	 */
	public static CustomTab createImageTab(Context context, String tag) {
		// Uses TYPE_BOTH, so the tag also becomes the visible label text.
		return new CustomTab(context, TYPE_BOTH, tag);
	}
	
	public CustomTab setImageResource(int resID){
		imageRessourceID = resID;
		return this;
	}
	
	/**
	 * Builds the view once and caches it in mView, so resource IDs set afterwards do not change
	 * it. A type other than TYPE_IMAGE or TYPE_BOTH returns null.
	 */
	public View getView() {
		switch (type) {
        case TYPE_IMAGE:
        	if (mView == null) {
        		ImageView img = new ImageView(mContext);
        		if (backgroundRessourceID != 0) img.setBackgroundResource(backgroundRessourceID);
        		if (imageRessourceID != 0) 		img.setImageResource(imageRessourceID);
        		
        		// Weight 1 makes the tabs in a LinearLayout share its free space equally.
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        		lp.gravity = Gravity.CENTER_VERTICAL;
        		img.setLayoutParams(lp);
        		img.setTag(tag);
        		img.setSelected(false);

        		mView = img;
        	}
        	break;
        case TYPE_BOTH:
        	if (mView == null) {
        		View v = inflater.inflate(R.layout.tab_layout, null);
            	
            	TextView text = (TextView)v.findViewById(R.id.tab_textview);
            	// The tag doubles as the label, so two tabs with the same label also share a tag.
            	text.setText(tag);
            	
        		ImageView img = (ImageView)v.findViewById(R.id.tab_image);
        		if (backgroundRessourceID != 0) img.setBackgroundResource(backgroundRessourceID);
        		if (imageRessourceID != 0) 		img.setImageResource(imageRessourceID);
        		
        		img.setSelected(false);
        		v.setSelected(false);
        		
        		// Tabbar reads this tag back from the clicked view to find the matching tab.
        		v.setTag(tag);
        		
        		mView = v;
        	}
        	break;
        default:
        	break;
		}
		return mView;
	}

	/**
	 * Needs getView to have run first, since mView is only assigned there.
	 */
	public void setSelected(boolean selected) {
		mView.setSelected(selected);
	}

}
