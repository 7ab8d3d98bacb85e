/*
 * Resets a QuickContactBadge to its default image in a way that depends on the platform level.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.widget.QuickContactBadge;

public class BadgeImages {

    /**
     * Resets the badge image to its default.
     */
    @SuppressLint("NewApi")
    public static void setBadgeImage(QuickContactBadge badge, int defaultId) {
        // Honeycomb and later use the badge's own default; older versions get the given resource
        // id.
        if (SdkVersions.hasHoneycomb)
            badge.setImageToDefault();
        else
            badge.setImageResource(defaultId);
    }
}
