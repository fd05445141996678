/*
 * Stand-in for the org.tangzhulong widget library (not served by any registry): an EditText.
 */
package org.tangzhulong.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearEditText extends EditText {
	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
