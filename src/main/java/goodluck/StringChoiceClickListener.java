/*
 * Forwards the tapped row's index from the string choice dialog's item list to the owning
 * fragment, which reports the choice.
 */
package goodluck;

import android.content.DialogInterface;

class StringChoiceClickListener implements DialogInterface.OnClickListener {

  final StringChoiceDialogFragment owner;

  StringChoiceClickListener(StringChoiceDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    owner.onItemClicked(dialog, item);
  }

}
