/*
 * Stand-in for the spinnerwheel library (not served by any registry): a wheel that shows its
 * current item; a tap moves to the next one, and every change of the current item is reported
 * to the changing listeners.
 */
package spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import spinnerwheel.adapters.AbstractWheelTextAdapter;

public class AbstractWheel extends FrameLayout {
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A tap steps to the next item and wraps around, while the library's wheel changes items
		// by scrolling instead.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter != null && adapter.getItemsCount() > 0) {
					setCurrentItem((currentItem + 1) % adapter.getItemsCount());
				}
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		show();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		show();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void show() {
		View cached = getChildCount() > 0 ? getChildAt(0) : null;
		removeAllViews();
		if (adapter != null && adapter.getItemsCount() > 0) {
			addView(adapter.getItem(currentItem, cached, this));
		}
	}
}
