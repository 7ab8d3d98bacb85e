/*
 * Holds the concrete activity class found in the manifest for each screen type; each field stays
 * null until ActivityRegistry.loadActivityClasses sets it.
 */
package goodluck;

import com.brivobex.msgflow.activities.DualSimTestsActivity;
import com.brivobex.msgflow.activities.MainActivity;
import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.activities.ScheduledTaskListActivity;
import com.brivobex.msgflow.activities.SentTaskListActivity;

public final class ActivityClasses {
    /**
     * Written only by ActivityRegistry; readers such as openPreferences need loadActivityClasses
     * to have run first.
     */
    public static Class<? extends DualSimTestsActivity> dualSimTestsActivity;
    public static Class<? extends MainActivity> mainActivity;
    public static Class<? extends NewTaskActivity> newTaskActivity;
    public static Class<? extends PrefActivity> prefActivity;
    public static Class<? extends ScheduledTaskListActivity> scheduledTaskListActivity;
    public static Class<? extends SentTaskListActivity> sentTaskListActivity;

}
