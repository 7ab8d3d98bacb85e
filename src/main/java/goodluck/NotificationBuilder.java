/*
 * Wraps the support-library notification builder around a fixed notification id, built on the
 * application context through the package-private constructor. Both the badge count lookup and the
 * post to the notification manager use that id, so posting again with the same id replaces the
 * earlier notification.
 */
package goodluck;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

public final class NotificationBuilder extends
		NotificationCompat.Builder
{
	public final NotificationBuilder setContentIntentFrom(final Intent intent)
	{
		final int requestCode = 0;
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent is
		// reused and its extras are replaced by this intent's.
		final int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		final PendingIntent pendingIntent = PendingIntent.getActivity(
				BaseApplication.getInstance(), requestCode, intent, flags);
		setContentIntent(pendingIntent);
		return this;
	}

	/**
	 * Sets notification badge number based on value stored in
	 * {@link TempPreferences}.
	 */
	public final NotificationBuilder setBadgeNumber()
	{
		setNumber(TempPreferences.getNotifCount(notifId));
		return this;
	}
	
	/**
	 * This returns void, so it has to be the last call in a chain of builder calls.
	 */
	public final void setDefaultSound()
	{
		setSound(RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}
	
	public final void showNotification()
	{
		SystemServices.getNotificationManager().notify(notifId, build());
	}

	private final int notifId;

	NotificationBuilder(final int notifId)
	{
		super(BaseApplication.getInstance());
		this.notifId = notifId;
	}

	// Does nothing
	public void noOp()
	{
	}

}
