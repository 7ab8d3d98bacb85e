/*
 * Cancel button handler that cancels the progress dialog, then notifies the fragment's owner if it
 * implements ProgressNegativeListener, passing the fragment and its custom id.
 */
package goodluck;

import android.content.DialogInterface;

class ProgressNegativeClickListener implements DialogInterface.OnClickListener {

  final ProgressDialogFragment owner;

  ProgressNegativeClickListener(ProgressDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();

    if (owner.getOwner() instanceof ProgressNegativeListener) {
      ((ProgressNegativeListener) owner.getOwner()).onNegativeClick(owner, owner.getCustomId());
    }
  }

}
