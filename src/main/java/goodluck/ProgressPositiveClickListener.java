/*
 * OK button handler that cancels the progress dialog, then notifies the fragment's owner if it
 * implements ProgressPositiveListener, passing the fragment and its custom id.
 */
package goodluck;

import android.content.DialogInterface;

class ProgressPositiveClickListener implements DialogInterface.OnClickListener {

  final ProgressDialogFragment owner;

  ProgressPositiveClickListener(ProgressDialogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();

    if (owner.getOwner() instanceof ProgressPositiveListener) {
      ((ProgressPositiveListener) owner.getOwner()).onPositiveClick(owner, owner.getCustomId());
    }
  }

}
