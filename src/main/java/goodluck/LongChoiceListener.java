package goodluck;

public interface LongChoiceListener {
  /**
   * index is the list position. itemId and itemName are the entries at that position.
   */
  public void onLongItemSelected(LongChoiceDialogFragment originator, int id, int index, long itemId, String itemName);
}
