/*
 * Binds a list of arbitrary objects to rows built from one cell layout, and leaves the widget
 * wiring to subclasses. getView inflates a row only when the list passes no recycled view. It then
 * attaches a fresh ViewHolder as the row's tag and calls onNewViewCreated, where the subclass
 * registers widgets through the holder's recup methods. On every call, new or recycled, it passes
 * the element, position, holder and row to onViewLoaded. The holder keeps registered widgets in
 * one list per widget type, reachable by registration index or by the string tag given at
 * registration.
 */
package be.cyvarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class UniversalAdapter extends ArrayAdapter<Object> {

	private List<Object> liste = null;
	private Integer cellLayout = null;
	private LayoutInflater inflater = null;
	private Context mContext = null;

	public abstract void onNewViewCreated(ViewHolder holder,
			View convertView);

	public abstract void onViewLoaded(Object element, int position,
			ViewHolder holder, View convertView);

	/**
	 * Overwritten on every getView call with the holder of the row being bound, so it only means
	 * something during that call.
	 */
	private ViewHolder holder = null;

	public UniversalAdapter(final Context context, final int cellLayout,
			final ArrayList<?> liste) {
		super(context, cellLayout, (List<Object>) liste);
		// getCount and getView read this list directly rather than through ArrayAdapter's own
		// accessors.
		this.liste = (List<Object>) liste;
		this.cellLayout = cellLayout;
		this.mContext = context;
		this.inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return liste.size();
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		Object obj = liste.get(position);


		if (convertView == null) {
			convertView = inflater.inflate(cellLayout, null);

			holder = new ViewHolder();

			// A recycled row is matched to its holder only through this tag, so subclass code must
			// not replace the row's tag.
			convertView.setTag(holder);

			// Runs once per inflated row; widgets registered here stay in the holder for every
			// later reuse of that row.
			onNewViewCreated(holder, convertView);

		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		onViewLoaded(obj, position, holder, convertView);

		return convertView;
	}

	public static class ViewHolder {

		private ArrayList<TextView> textes = new ArrayList<TextView>();
		private ArrayList<ImageView> images = new ArrayList<ImageView>();
		private ArrayList<Button> buttons = new ArrayList<Button>();

		/**
		 * Registration order sets the index used by getButton(int), and the tag string is what
		 * getButton(String) matches. The view must contain the resource id.
		 */
		public Button recupButton(View view, int resource, String tag) {
			Button button = (Button) view.findViewById(resource);
			button.setTag(tag);
			buttons.add(button);
			return button;
		}

		/**
		 * The id is the registration index, not a resource id; an index out of range throws
		 * IndexOutOfBoundsException.
		 */
		public Button getButton(int id) {
			return buttons.get(id);
		}

		/**
		 * Linear search that returns the first button whose tag equals the string, or null when
		 * none does.
		 */
		public Button getButton(String tag) {
			for (Button v : buttons) {
				if (v.getTag().equals(tag)) {
					return v;
				}
			}
			return null;
		}

		public TextView recupText(View view, int resource, String tag) {
			TextView text = (TextView) view.findViewById(resource);
			text.setTag(tag);
			textes.add(text);
			return text;
		}

		public TextView getText(int id) {
			return textes.get(id);
		}

		public TextView getText(String tag) {
			for (TextView v : textes) {
				if (v.getTag().equals(tag)) {
					return v;
				}
			}
			return null;
		}

		public ImageView recupImage(View view, int resource, String tag) {
			ImageView img = (ImageView) view.findViewById(resource);
			img.setTag(tag);
			images.add(img);
			return img;
		}

		public ImageView getImage(int id) {
			return images.get(id);
		}

		public ImageView getImage(String tag) {
			for (ImageView v : images) {
				if (v.getTag().equals(tag)) {
					return v;
				}
			}
			return null;
		}
	}
}
