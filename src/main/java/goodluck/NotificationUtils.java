package goodluck;

import android.text.TextUtils;

public class NotificationUtils
{
	/**
	 * Cancels a status bar notification.
	 */
	public static final void cancelNotification(final int notifId)
	{
		// Only a notification posted with the same id, and without a tag, is removed.
		SystemServices.getNotificationManager().cancel(notifId);
	}

	/**
	 * Creates a notification builder for the given notification id. If
	 * {@code appName} is empty, the app label is used as title.
	 * 
	 * @return notification builder, already set up as follows:
	 *         <ul>
	 *         <li>Small icon: app icon by default. To change use
	 *         {@link NotificationBuilder#setSmallIcon(int)}.
	 *         <li>Content title: app name by default. To change, call
	 *         {@link NotificationBuilder#setContentTitle} with a new value.
	 *         <li>Content text: {@code text}. To set another, call
	 *         {@link NotificationBuilder#setContentText} with a new value.
	 *         <li>Group: if {@code groupKey} is not empty, set and group
	 *         summary flag is on.
	 *         </ul>
	 */
	public static final NotificationBuilder createNotification(final int notifId,
			final String groupKey, final String appName, final String text)
	{
		final NotificationBuilder nb = new NotificationBuilder(notifId);
		nb.setSmallIcon(DrawableIds.ic_launcher);

		// A null or empty appName falls back to the app label.
		nb.setContentTitle(TextUtils.isEmpty(appName) ? AppSupport
				.getAppLabel() : appName);

		nb.setContentText(text);

		// Every grouped notification built here is flagged as the group summary. Other members of
		// the group must clear that flag themselves.
		if (!TextUtils.isEmpty(groupKey))
		{
			nb.setGroup(groupKey);
			nb.setGroupSummary(true);
		}

		return nb;
	}
}
