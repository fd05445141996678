/*
 * Stand-in for the spinnerwheel library (not served by any registry): the numbers from min to
 * max, each written with an optional format such as "%02d".
 */
package spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context);
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An out-of-range index still gives a number here, while the library returns null.
		int value = min + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}
