/*
 * Alert dialog fragment listing names. A tap reports the row's index, its parallel string id and
 * its name to an owner that implements StringChoiceListener. Ids and names survive recreation
 * through the saved state.
 */
package goodluck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class StringChoiceDialogFragment extends AlertDialogFragment {
  private String[] ids = null;
  private String[] names = null;

  private StringChoiceListener getResultListener() {
    return (getOwner() instanceof StringChoiceListener) ? (StringChoiceListener) getOwner() : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      ids = savedInstanceState.getStringArray("Ids");
      names = savedInstanceState.getStringArray("Names");
    }
  }

  /**
   * ids and names share one index, so setItems needs arrays of equal length. With ids {"r", "b"}
   * and names {"Red", "Blue"}, the second row reports index 1, "b" and "Blue".
   */
  void onItemClicked(DialogInterface di, int index) {
    StringChoiceListener listener = getResultListener();

    if (listener != null) {
      listener.onStringItemSelected(this, getCustomId(), index, ids[index], names[index]);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putStringArray("Ids", ids);
    outState.putStringArray("Names", names);
  }

  @Override
  protected void buildDialog(AlertDialog.Builder builder) {
    super.buildDialog(builder);

    if (names != null) {
      builder.setItems(names, new StringChoiceClickListener(this));
    }
  }

  public void setItems(String[] ids, String[] names) {
    this.ids = ids;
    this.names = names;
  }
}
