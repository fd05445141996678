/*
 * Stand-in for the spinnerwheel library (not served by any registry): the members this app calls.
 */
package spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
