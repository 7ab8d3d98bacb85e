/*
 * Menu ids for the scheduled and sent task lists.
 */
package goodluck;

/**
 * Menu resource ids taken from the generated R class.
 */
public final class MenuLayouts {
	public static final int scheduledTasks = R.menu.scheduled_tasks;
	public static final int sentTasks = R.menu.sent_tasks;
}
