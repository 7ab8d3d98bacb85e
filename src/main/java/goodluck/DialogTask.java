/*
 * Builds and shows a fatal-error dialog when run. ActionType picks the message resource and, for
 * BUY or UPDATE, a help button that opens a store or APK intent. A send-report button carries a
 * support email whose body is the message plus suffix, with the log file attached. After the
 * dialog is shown, JMSFragment is told of the fatal error.
 */
package goodluck;

import android.app.PendingIntent;
import android.content.Intent;

import com.brivobex.jmsc.ui.activities.DialogActivity;
import com.brivobex.jmsc.ui.fragments.JMSFragment;

final class DialogTask implements Runnable
{
	final BaseApplication context;
	private final ActionType type;
	private final int value;
	private final String suffix;
	
	public void doNothing()
	{
	}

	@Override
	public void run()
	{
		ErrorDetails detail = new ErrorDetails();
		detail.type = ErrorType.FATAL_ERROR;
		// label stays 0 for any type other than BUY or UPDATE, and that later skips the help
		// button.
		int label = 0, drawable = 0;
		Intent helpIntent = null;
		
		switch (type)
		{
		case BUY:
			drawable = ResourceStrings.buyErrorMessage;
			label = ResourceStrings.buyLabel;
			helpIntent = AppSupport.createStoreIntent();
			break;

		case UPDATE:
			drawable = ResourceStrings.updateErrorMessage;
			label = ResourceStrings.updateLabel;
			helpIntent = AppSupport.createApkIntent();
			break;
			
		default:
			drawable = ResourceStrings.fatalErrorMessage;
			break;
		}

		StringBuilder sb = new StringBuilder();
		// sb keeps this formatted text so the email body below can add suffix to it, while the
		// dialog shows it without suffix.
		sb.append(context.getString(drawable, AppSupport.getAppVersionLabel(), value));
		detail.detail = sb.toString();
		detail.retryLabel = context.getString(android.R.string.ok);
		detail.dismissLabel = context.getString(ResourceStrings.sendReportLabel);
		Intent intent = AppSupport.createSupportEmailIntent(sb.append(suffix).toString(), BaseApplication.getInstance().getLogFile()); 
		// A request code of its own per dialog, so each dialog's buttons keep their own intents.
		final int requestCode = hashCode();
		detail.dismissIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT);
		if (label != 0)
		{
			detail.helpLabel = context.getString(label);
			detail.helpIntent = PendingIntent.getActivity(context, requestCode, helpIntent, PendingIntent.FLAG_ONE_SHOT);
		}
		
		DialogActivity.show(context, detail);
		JMSFragment.onFatalError();
	}

	DialogTask(BaseApplication context, int value, ActionType type, String suffix)
	{
		this.context = context;
		this.type = type;
		this.value = value;
		this.suffix = suffix;
	}
}
