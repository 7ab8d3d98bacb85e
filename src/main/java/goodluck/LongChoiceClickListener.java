/*
 * Forwards the tapped row's index from the long choice dialog's item list to the owning fragment.
 */
package goodluck;

import android.content.DialogInterface;

class LongChoiceClickListener implements DialogInterface.OnClickListener {

  final LongChoiceDialogFragment owner;

  LongChoiceClickListener(LongChoiceDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    owner.onItemClicked(dialog, item);
  }

}
