package goodluck;

/**
 * Holds the states a task can be in during its lifecycle.
 */
public enum TaskState {
	/** Task has finished work. */
	FINISHED("FINISHED"),
	/** Task has started work. */
	STARTED("STARTED");

	/**
	 * @param text
	 *            The text used when {@link #toString()} is called.
	 */
	private TaskState(final String text) {

		this.label = text;
	}

	/** String to use when {@link #toString()} is called. */
	private final String label;

	@Override
	public String toString() {

		// The labels equal the constant names, so thread names built by ThreadNamer end in STARTED
		// or FINISHED.
		return this.label;
	}

}
