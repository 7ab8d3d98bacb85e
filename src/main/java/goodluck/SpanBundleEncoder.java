/*
 * Writes one kind of span into a Bundle, taking a boolean flag and returning a String.
 * RichEditTextSaveTask passes true and ignores the returned value.
 */
package goodluck;

import android.os.Bundle;

public abstract interface SpanBundleEncoder {
	public abstract String encode(Bundle bundle, boolean value);

	public abstract void noOp();
}
