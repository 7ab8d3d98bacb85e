/*
 * The constant main points at the search menu resource.
 */
package goodluck;

/**
 * Menu resource ids taken from the generated R class.
 */
public final class MenuIds {
	public static final int main = R.menu.search;
}
