/*
 * Dialog fragment wrapping a non-cancelable ProgressDialog. Its title, message, maximum, style and
 * optional OK and Cancel buttons are set before showing and applied in configureDialog. Button
 * clicks reach the owner through ProgressPositiveListener and ProgressNegativeListener.
 * setProgress updates the live dialog and turns indeterminate mode off the first time it is used.
 */
package goodluck;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import java.io.Serializable;

public class ProgressDialogFragment extends OwnedDialogFragment {
  private boolean indeterminate = true;
  private boolean showNegative = false;
  private boolean showPositive = false;
  private int max = 100;
  /**
   * Holds an Integer or a String and is kept Serializable so it can go straight into the
   * saved-state bundle.
   */
  private Serializable message = null;
  private Serializable title = null;

  @Override
  public Dialog getDialog() {
    return getProgressDialog();
  }

  public ProgressDialogFragment() {
    // setCancelable is overridden below to mean "show a Cancel button", so the fragment's own
    // cancelable flag is cleared through super here.
    super.setCancelable(false);
  }

  public ProgressDialog getProgressDialog() {
    return (ProgressDialog) super.getDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      title = savedInstanceState.getSerializable("Title");
      message = savedInstanceState.getSerializable("Message");
      max = savedInstanceState.getInt("Max", max);
      indeterminate = savedInstanceState.getBoolean("Indeterminate", indeterminate);
    }
  }

  protected void configureDialog(ProgressDialog dialog) {
    if (this.title != null) {
      // encode resolves the stored Integer or String into the text shown.
      dialog.setTitle(encode(this.title));
    }

    if (this.message != null) {
      dialog.setMessage(encode(this.message));
    }

    if (showPositive) {
      dialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(ResourceStrings.ok),
          new ProgressPositiveClickListener(this));
    }

    if (showNegative) {
      dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(ResourceStrings.cancel),
          new ProgressNegativeClickListener(this));
    }

    dialog.setCancelable(false);
    dialog.setIndeterminate(indeterminate);
    // Indeterminate dialogs spin; determinate ones show a horizontal bar that runs up to max.
    dialog.setProgressStyle(indeterminate ? ProgressDialog.STYLE_SPINNER
        : ProgressDialog.STYLE_HORIZONTAL);
    dialog.setMax(max);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    configureDialog(dialog);
    return dialog;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("Title", title);
    outState.putSerializable("Message", message);
    outState.putInt("Max", max);
    outState.putBoolean("Indeterminate", indeterminate);
  }

  @Override
  public void setCancelable(boolean cancelable) {
    this.showNegative = cancelable;
  }

  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setMessage(int message) {
    this.message = Integer.valueOf(message);
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setProgress(int progress) {
    // Acts only while the fragment is attached. Indeterminate mode is switched off so that the
    // progress value takes effect.
    if (isAdded()) {
      try {
        if (getProgressDialog().isIndeterminate()) {
          getProgressDialog().setIndeterminate(false);
        }

        getProgressDialog().setProgress(progress);
      } catch (Throwable t) {
      }
    }
  }

  public void setShowPositive(boolean showPositive) {
    this.showPositive = showPositive;
  }
}
