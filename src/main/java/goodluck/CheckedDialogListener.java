package goodluck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Sets the flag, checks the target on confirmation and shows a message afterwards.
 */
class CheckedDialogListener
	implements DialogInterface.OnClickListener
{
	private final Object target;
	private final Context context;

	CheckedDialogListener(final Object target, final Context context) {
		this.target = target;
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The flag is set before the reflective call, so it stays set even when checking the
		// target fails.
		AppPreferences.setSmsEnabled(true);
		try {
			// The target is only known to offer setChecked(boolean)
			target.getClass().getMethod("setChecked", boolean.class).invoke(target, true);
		} catch (final Throwable t) {
			// Any failure, such as a target without setChecked(boolean), is only logged, and the
			// message dialog is still shown.
			AppLog.logErrorWithTrace("Cannot check " + target, t);
		}
		final AlertDialog.Builder builder = DialogHelper.createOkDialogBuilder(context);
		builder.setMessage(Texts.confirmMessage);
		builder.show();
	}

	public void noOp() {
	}
}
