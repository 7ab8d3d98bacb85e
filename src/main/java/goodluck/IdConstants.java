/*
 * Both layout ids resolve to the same spinner item layout resource.
 */
package goodluck;

public final class IdConstants {

	public static final int dropDownLayout = ResIds.spinnerItemLayout;
	public static final int itemLayout = ResIds.spinnerItemLayout;

}
