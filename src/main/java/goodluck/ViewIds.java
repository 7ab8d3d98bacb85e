/*
 * Gives the info dialog's view ids short names in one place: name, version, body, support and
 * contact links, and the close button, for code that looks those views up.
 */
package goodluck;

/**
 * View ids of the info dialog layout, taken from the generated R class.
 */
public final class ViewIds {
	public static final int nameId = R.id.nameId;
	public static final int versionId = R.id.versionId;
	public static final int bodyId = R.id.bodyId;
	public static final int supportId = R.id.supportId;
	public static final int emailId = R.id.emailId;
	public static final int googlePlusId = R.id.googlePlusId;
	public static final int twitterId = R.id.twitterId;
	public static final int facebookId = R.id.facebookId;
	public static final int closeId = R.id.closeId;
}
