/*
 * Pairs an explicit intent for an activity class with that activity's title string, both resolved
 * through the application instance when the link is built.
 */
package goodluck;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLink {
    public final Intent intent;
    public final String title;

    public ActivityLink(Class<? extends Activity> cls, int titleId) {
        intent = new Intent(FlowApplication.getInstance(), cls);
        title = FlowApplication.getInstance().getString(titleId);
    }
}
