/*
 * Alert dialog fragment listing names. A tap reports the row's index, its parallel long id and its
 * name to an owner that implements LongChoiceListener. Ids and names are saved and restored across
 * recreation.
 */
package goodluck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class LongChoiceDialogFragment extends AlertDialogFragment {
  private long[] ids = null;
  private String[] names = null;

  private LongChoiceListener getResultListener() {
    return (getOwner() instanceof LongChoiceListener) ? (LongChoiceListener) getOwner() : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      ids = savedInstanceState.getLongArray("Ids");
      names = savedInstanceState.getStringArray("Names");
    }
  }

  /**
   * ids and names share one index, so setItems must supply arrays of equal length. With ids {7, 9}
   * and names {"Red", "Blue"}, tapping the second row passes index 1, 9 and "Blue".
   */
  void onItemClicked(DialogInterface di, int index) {
    LongChoiceListener listener = getResultListener();

    if (listener != null) {
      listener.onLongItemSelected(this, getCustomId(), index, ids[index], names[index]);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putLongArray("Ids", ids);
    outState.putStringArray("Names", names);
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    super.buildDialog(builder);

    if (names != null) {
      builder.setItems(names, new LongChoiceClickListener(this));
    }
  }

  public void setItems(long[] ids, String[] names) {
    this.ids = ids;
    this.names = names;
  }
}
