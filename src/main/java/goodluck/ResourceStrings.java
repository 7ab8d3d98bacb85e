/*
 * Gives the package int ids for string resources, each copied from the R.string entry of the same
 * name, so code here can refer to them by these fields instead of through R.
 */
package goodluck;

/**
 * String resource ids taken from the generated R class.
 */
public final class ResourceStrings {
	/**
	 * Each value is read from R.string when the class initialises, so a field and its resource can
	 * never hold different ids; renaming a resource means renaming the field as well.
	 */
	public static final int appVersionFormat = R.string.appVersionFormat;
	public static final int bugReportNote = R.string.bugReportNote;
	public static final int buyErrorMessage = R.string.buyErrorMessage;
	public static final int buyLabel = R.string.buyLabel;
	/**
	 * Fields whose names end in Key are still plain string ids; this class treats them like any
	 * other entry.
	 */
	public static final int buyModeKey = R.string.buyModeKey;
	public static final int cancel = R.string.cancel;
	public static final int choiceKey = R.string.choiceKey;
	public static final int countdownFormat = R.string.countdownFormat;
	public static final int countdownLabel = R.string.countdownLabel;
	/**
	 * The crash ids cover the notification title, text and sub text and the e-mail header, kept
	 * side by side here.
	 */
	public static final int crashEmailHeader = R.string.crashEmailHeader;
	public static final int crashNotificationSubText = R.string.crashNotificationSubText;
	public static final int crashNotificationText = R.string.crashNotificationText;
	public static final int crashNotificationTitle = R.string.crashNotificationTitle;
	public static final int defaultStringKey = R.string.defaultStringKey;
	public static final int doneKey = R.string.doneKey;
	public static final int emailLabel = R.string.emailLabel;
	public static final int emailSubjectFormat = R.string.emailSubjectFormat;
	public static final int facebookLabel = R.string.facebookLabel;
	public static final int fatalErrorMessage = R.string.fatalErrorMessage;
	public static final int googlePlusLabel = R.string.googlePlusLabel;
	public static final int infoText = R.string.infoText;
	public static final int installDatesFormat = R.string.installDatesFormat;
	public static final int localeKey = R.string.localeKey;
	public static final int markKey = R.string.markKey;
	public static final int ok = R.string.ok;
	public static final int optionKey = R.string.optionKey;
	public static final int progressMessage = R.string.progressMessage;
	public static final int restartMessage = R.string.restartMessage;
	public static final int sendReportLabel = R.string.sendReportLabel;
	/**
	 * The size ids run from bytes up to exabytes, one per unit, with each step a larger unit than
	 * the one before.
	 */
	public static final int sizeBytes = R.string.sizeBytes;
	public static final int sizeExabytes = R.string.sizeExabytes;
	public static final int sizeGigabytes = R.string.sizeGigabytes;
	public static final int sizeKilobytes = R.string.sizeKilobytes;
	public static final int sizeMegabytes = R.string.sizeMegabytes;
	public static final int sizePetabytes = R.string.sizePetabytes;
	public static final int sizeTerabytes = R.string.sizeTerabytes;
	public static final int supportLabel = R.string.supportLabel;
	public static final int switchKey = R.string.switchKey;
	public static final int title = R.string.title;
	public static final int twitterLabel = R.string.twitterLabel;
	public static final int updateErrorMessage = R.string.updateErrorMessage;
	public static final int updateLabel = R.string.updateLabel;
}
