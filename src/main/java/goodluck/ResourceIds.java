/*
 * Copies two string resource ids into constants once, when the class is first initialized.
 */
package goodluck;

public final class ResourceIds
{
	public static final int firstResourceId, secondResourceId;

	static
	{
		firstResourceId = R.string.app_name;
		secondResourceId = R.string.hello_world;
	}

}
