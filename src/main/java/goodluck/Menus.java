/*
 * Menu ids for the new-task screen and the contacts options and context menus.
 */
package goodluck;

/**
 * Menu resource ids taken from the generated R class.
 */
public final class Menus {
	public static final int NEW_TASK = R.menu.new_task;
	public static final int contacts_context = R.menu.contacts_context;
	public static final int contacts_options = R.menu.contacts_options;
}
