/*
 * Stand-in for the org.tangzhulong widget library (not served by any registry): an on/off
 * switch.
 */
package org.tangzhulong.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
