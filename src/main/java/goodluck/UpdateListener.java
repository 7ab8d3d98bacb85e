/*
 * Callback the image cache runs on the UI thread each time its queue of pending loads drains.
 */
package goodluck;

public interface UpdateListener {

	public abstract void onUpdate();
	
	default void doNothing() { };
}
