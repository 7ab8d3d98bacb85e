/*
 * Owner callback for the progress dialog's OK button, with its custom id.
 */
package goodluck;

public interface ProgressPositiveListener {
  public void onPositiveClick(ProgressDialogFragment originator, int customId);
}
