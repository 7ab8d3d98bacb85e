/*
 * TextView whose default style and fixed padding depend on the platform level. From Ice Cream
 * Sandwich on it uses the drop-down spinner style and sets the third padding argument to 20dp
 * instead of 10dp. Earlier platforms get the button style and 10dp for all four padding values.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PaddedTextView extends TextView {
	public PaddedTextView(Context context) {
		this(context, null);
	}

	@SuppressLint("InlinedApi")
	public PaddedTextView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, SdkVersions.hasIceCreamSandwich ? android.R.attr.dropDownSpinnerStyle : android.R.attr.buttonStyle);
	}

	@Deprecated
	public PaddedTextView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		// The padding is set after super, so it overrides any padding the chosen style applied. It
		// is converted from dp to pixels with the view's resources.
		int padding = ViewUtils.dpToPx(getResources(), 10.0F);
		CompatUtils.setPaddingCompat(this, padding, padding, ViewUtils.dpToPx(getResources(), SdkVersions.hasIceCreamSandwich ? 20 : 10), padding);
	}
}
