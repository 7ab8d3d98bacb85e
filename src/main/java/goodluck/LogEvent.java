package goodluck;

abstract class LogEvent {
	public void JloLLIaPa() {
	}

	abstract EventKind getKind();
}
