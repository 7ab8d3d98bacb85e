package goodluck;

/**
 * Boolean polarity negation is difficult to determine by a human reader.
 */
public class PreKitKatFlags
{
	/**
	 * {@code true}, if the API Level is below KitKat.
	 */
	public static final boolean preKitKat = !SdkVersions.hasKitKat;
}
