/*
 * Three filter modes that FilteredTasksLoader turns into IN, NOT IN or no clause.
 */
package goodluck;

/**
 * Which contact numbers the list shows: all, those selected for the task, or the others.
 */
public enum FilterType {
	ALL, SELECTED, NOT_SELECTED
}
