/*
 * Owner callback for the progress dialog's Cancel button, with its custom id.
 */
package goodluck;

public interface ProgressNegativeListener {
  public void onNegativeClick(ProgressDialogFragment originator, int customId);
}
