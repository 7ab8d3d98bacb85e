/*
 * Opaque colour constants for UI code, each packed into an int by Color.argb with alpha 255 and
 * the given red, green and blue components.
 */
package goodluck;

import android.graphics.Color;

public class Colors {
	
	/**
	 * For example argb(255, 0, 221, 255) packs to 0xFF00DDFF: alpha in the top byte, then red,
	 * green and blue.
	 */
	public static final int brightCyan = Color.argb(255, 0, 221, 255);
	public static final int blue = Color.argb(255, 0, 153, 204);
	public static final int sky = Color.argb(255, 51, 181, 229);
	public static final int lightGray = Color.argb(255, 221, 221, 221);
	public static final int darkGray = Color.argb(255, 51, 51, 51);
	public static final int silver = Color.argb(255, 209, 211, 212);
	public static final int gray = Color.argb(255, 153, 153, 153);
	public static final int olive = Color.argb(255, 102, 153, 0);
	public static final int lime = Color.argb(255, 153, 204, 0);
	public static final int orange = Color.argb(255, 255, 136, 0);
	public static final int amber = Color.argb(255, 255, 187, 51);
	public static final int purple = Color.argb(255, 153, 51, 204);
	public static final int violet = Color.argb(255, 170, 102, 204);
	public static final int red = Color.argb(255, 204, 0, 0);
	public static final int coral = Color.argb(255, 255, 68, 68);
}
