/*
 * Owner callback receiving the custom id, row index, string id and name that were picked.
 */
package goodluck;

public interface StringChoiceListener {
  public void onStringItemSelected(StringChoiceDialogFragment originator, int id, int index, String itemId, String itemName);
}
