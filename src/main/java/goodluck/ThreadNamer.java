package goodluck;

/**
 * Utility methods for naming threads.
 */
public class ThreadNamer {

	/**
	 * Sets the name of the current thread as {@code [ClassName]_[timestamp]_[TaskState] - [Param1] - [Param2]} for
	 * example: {@code com.foo.bar.UserTask_1234561234561_STARTED}.
	 * 
	 * @param object
	 *            The object using the thread.
	 * @param taskState
	 *            The current state of the task.
	 * @param params
	 *            Optional parameters appended after the initial format (e.g. {@code  - [Param1] - [Param2]}).
	 */
	public static final void nameThread(final Object object, final TaskState taskState, final String... params) {
		// getCanonicalName() returns null for anonymous and local classes, and StringBuilder then
		// appends the text "null" as the class part of the name.
		StringBuilder name = new StringBuilder();
		name.append(object.getClass().getCanonicalName());
		name.append("_");
		name.append(System.currentTimeMillis());
		name.append("_");
		name.append(taskState);
		for (String param : params) {
			name.append(" - ");
			name.append(param);
		}
		Thread.currentThread().setName(name.toString());
	}

}
