/*
 * Stand-in for the spinnerwheel library (not served by any registry): an adapter that shows each
 * item's text in a TextView, its own or one found in an item layout.
 */
package spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
	/**
	 * No item layout: each item is a plain TextView.
	 */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/**
	 * No text view id: the item view itself is the TextView.
	 */
	protected static final int NO_RESOURCE = 0;

	protected final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = itemResource == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) (itemTextResource == NO_RESOURCE ? view : view.findViewById(itemTextResource));
		// Unlike the library, this only sets the text: it has no index check and no text colour or
		// size styling.
		text.setText(getItemText(index));
		return view;
	}
}
