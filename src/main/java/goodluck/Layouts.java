/*
 * Collects in one place the layout ids for activities, the widget, fragments and the message row.
 */
package goodluck;

/**
 * Layout resource ids taken from the generated R class.
 */
public final class Layouts {
	/**
	 * Upper-case names are the activity and widget layouts; the rest are fragment and row layouts.
	 */
	public static final int MAIN = R.layout.activity_main;
	public static final int NEW_TASK = R.layout.activity_new_task;
	public static final int SCHEDULED_TASK_LIST = R.layout.activity_scheduled_tasks;
	public static final int SENT_TASK_LIST = R.layout.activity_sent_tasks;
	public static final int DUAL_SIM_TESTS = R.layout.activity_dual_sim_tests;
	public static final int EXPORT = R.layout.activity_export;
	public static final int WIDGET = R.layout.widget_main;
	public static final int dualSimTests = R.layout.fragment_dual_sim_tests;
	public static final int filtered_contacts = R.layout.fragment_filtered_contacts;
	public static final int fragment_pager = R.layout.fragment_pager;
	public static final int messageListItem = R.layout.item_message;
	public static final int smartphoneHome = R.layout.fragment_home;
	public static final int taskList = R.layout.fragment_task_list;
	public static final int taskRecurrence = R.layout.fragment_task_recurrence;
}
