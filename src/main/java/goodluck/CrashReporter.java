/*
 * Builds crash reports from a thread and a throwable, and shows them as a notification that opens
 * a prefilled support email with the log file attached. buildCrashReport puts the crashing
 * thread's name and throwable in the summary. The details hold that thread's info and stack trace,
 * followed by the stack of every other live thread. Small helpers also turn an intent or a
 * component into text.
 */
package goodluck;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class CrashReporter {

	public static boolean enabled = false;

	private static final void appendThrowable(StringBuilder sb, Thread t, Throwable th) {
		sb.append(t.getName());
		sb.append("");
		sb.append(th);
	}

	private static final void appendStackTrace(StringBuilder sb, Thread t, StackTraceElement[] trace) {
		sb.append("");
		appendThreadInfo(sb, t);
		sb.append("");

		// Wraps the raw frames in a throwaway Throwable so Log.getStackTraceString can format them
		// the same way as a real exception.
		Throwable th = new Throwable();
		th.setStackTrace(trace);
		sb.append(Log.getStackTraceString(th));
	}

	private static final void appendThreadInfo(StringBuilder sb, Thread t) {
		sb.append(t.getName());
		sb.append("");
		sb.append(t.getId());
		sb.append("");
		sb.append(t.getPriority());
		sb.append("");
		sb.append(t.getState());
		sb.append("");
	}

	/**
	 * Any failure while building or showing the notification is swallowed, so a second error
	 * during crash handling does not propagate.
	 */
	public static final void showCrashNotification(CrashReport report) {
		try {
			final BaseApplication application = BaseApplication.getInstance();

			// The mail body is the crash header, a newline, the summary, a blank line, the details
			// and a blank line; the log file is passed along as well.
			final Intent emailIntent = AppSupport.createSupportEmailIntent(BaseApplication.getInstance().getString(ResourceStrings.crashEmailHeader)
					+ "\n" + report.summary + "\n\n" + report.details + "\n\n", application.getLogFile());

			final NotificationBuilder builder = NotificationUtils.createNotification(-1, "",
					application.getString(ResourceStrings.crashNotificationTitle),
					application.getString(ResourceStrings.crashNotificationText, AppSupport.getAppLabel()));
			builder.setSubText(application.getString(ResourceStrings.crashNotificationSubText));
			builder.setDefaultSound();
			// Auto-cancel removes the notification once it is tapped to open the email intent.
			builder.setAutoCancel(true);
			builder.setContentIntentFrom(emailIntent);
			builder.showNotification();
		} catch (Throwable t) {
			// ignore
		}
	}

	public static final void reportCrash(Thread t, Throwable th) {
		showCrashNotification(buildCrashReport(t, th));
	}

	public static final void reportCurrentThreadCrash(Throwable th) {
		reportCrash(Thread.currentThread(), th);
	}

	public static final CrashReport buildCrashReport(Thread t, Throwable th) {
		StringBuilder summary = new StringBuilder();
		appendThrowable(summary, t, th);

		StringBuilder details = new StringBuilder();
		details.append("");
		appendThreadInfo(details, t);
		details.append("");
		details.append(Log.getStackTraceString(th));
		details.append("\n");

		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			// Skips the crashing thread, whose trace is already in the details above.
			if (entry.getKey() != t)
				appendStackTrace(details, entry.getKey(), entry.getValue());
		}
		return new CrashReport(summary.toString(), details.toString());
	}

	/**
	 * For a non-null intent, lists the action, the data string and each extra as key and value,
	 * one per line. Byte array extras go through TextUtils2.toHex. The text always ends with the
	 * dashed line.
	 */
	public static String describeIntent(Intent intent) {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (intent != null) {
			sb.append(intent.getAction());
			sb.append("\n");
			sb.append(intent.getDataString());
			sb.append("\n");
			Bundle b = intent.getExtras();
			if (b != null) {
				for (String k : b.keySet()) {
					sb.append(k);
					sb.append("");
					Object val = b.get(k);
					if (val instanceof byte[])
						sb.append(TextUtils2.toHex((byte[]) val));
					else
						sb.append(val);
					sb.append("\n");
				}
			}
		} else
			sb.append("");
		sb.append("----------------------------------------");
		return sb.toString();
	}

	public static final String describeComponent(ComponentName component) {
		return getSimpleName(component.getClassName());
	}

	public static final String getSimpleName(String clazz) {
		// Returns the text after the last dot, e.g. "a.b.Foo" gives "Foo"; with no dot,
		// lastIndexOf is -1, so the whole string is returned.
		return clazz.substring(clazz.lastIndexOf('.') + 1);
	}
}
