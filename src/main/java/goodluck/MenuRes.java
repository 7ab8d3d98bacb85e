/*
 * Menu ids for the planner and the task list.
 */
package goodluck;

/**
 * Menu resource ids taken from the generated R class.
 */
public final class MenuRes {
	public static final int plannerMenu = R.menu.planner;
	public static final int taskListMenu = R.menu.task_list;
}
