/*
 * Layout resource ids from R gathered under shorter names.
 */
package goodluck;

public final class ResIds {
  public static final int infoDialogLayout = R.layout.info_dialog;
  public static final int reservedLayout = R.layout.layout_7f030020;
  public static final int spinnerItemLayout = R.layout.spinner_item;
}
