/*
 * On a dialog click, deletes the logs, shows a long toast with the stored message, then runs the
 * optional follow-up action.
 */
package goodluck;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Clears the log, shows a toast and runs the optional follow-up action.
 */
class ToastRunnableClickListener
	implements DialogInterface.OnClickListener
{
	private final Context context;
	private final Runnable onConfirm;

	ToastRunnableClickListener(final Context context, final Runnable onConfirm) {
		this.context = context;
		this.onConfirm = onConfirm;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		AppLog.deleteLogs();
		Toast.makeText(context, Texts.toastMessage, Toast.LENGTH_LONG).show();
		// The action may be null. It runs after the deletion and the toast, so it cannot stop
		// either.
		if (onConfirm != null) {
			onConfirm.run();
		}
	}

	public void noOp() {
	}
}
