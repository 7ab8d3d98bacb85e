package goodluck;

public interface DataChangeListener {

	default void JloLLIaPa() {
	}

	public void onChanged();
}
