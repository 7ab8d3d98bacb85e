/*
 * Gives the package int ids for string resources, each copied from the R.string entry of the same
 * name.
 */
package goodluck;

/**
 * String resource ids taken from the generated R class.
 */
public final class StringIds {
	/**
	 * Each value is read from R.string when the class initialises, so renaming a resource means
	 * renaming its field as well.
	 */
	public static final int absoluteDateTime = R.string.absoluteDateTime;
	public static final int all = R.string.all;
	public static final int checkBoxConfirmMessage = R.string.checkBoxConfirmMessage;
	public static final int clearPreferencesMessage = R.string.clearPreferencesMessage;
	public static final int confirmMessage = R.string.confirmMessage;
	public static final int countWithLabel = R.string.countWithLabel;
	/**
	 * day, hour, minute, month, second, week and year form one group of unit ids; the code here
	 * keeps them side by side with the other entries and gives them no order.
	 */
	public static final int day = R.string.day;
	public static final int dialog = R.string.dialog;
	public static final int doubleBackPress = R.string.doubleBackPress;
	/**
	 * The export ids and the two import ids are separate resources; each outcome has its own
	 * string.
	 */
	public static final int exportFailed = R.string.exportFailed;
	public static final int exportNothing = R.string.exportNothing;
	public static final int exportProgress = R.string.exportProgress;
	public static final int exportStartFailed = R.string.exportStartFailed;
	public static final int exportSuccess = R.string.exportSuccess;
	public static final int hour = R.string.hour;
	public static final int importFailed = R.string.importFailed;
	public static final int importSourceTitle = R.string.importSourceTitle;
	public static final int minute = R.string.minute;
	public static final int month = R.string.month;
	public static final int negativeButton = R.string.negativeButton;
	public static final int noFileChooser = R.string.noFileChooser;
	public static final int none = R.string.none;
	public static final int others = R.string.others;
	public static final int pairFormat = R.string.pairFormat;
	public static final int positiveButton = R.string.positiveButton;
	/**
	 * Every field with the pref prefix is an ordinary string id, held in the same way as the
	 * message strings.
	 */
	public static final int prefAutoSend = R.string.prefAutoSend;
	public static final int prefBackPressAction = R.string.prefBackPressAction;
	public static final int prefColorTheme = R.string.prefColorTheme;
	public static final int prefConfirm = R.string.prefConfirm;
	public static final int prefCount = R.string.prefCount;
	public static final int prefDelay = R.string.prefDelay;
	public static final int prefDoubleBack = R.string.prefDoubleBack;
	public static final int prefExitConfirm = R.string.prefExitConfirm;
	public static final int prefFooterText = R.string.prefFooterText;
	public static final int prefHeaderText = R.string.prefHeaderText;
	public static final int prefIgnoredTypes = R.string.prefIgnoredTypes;
	public static final int prefIgnoreMode = R.string.prefIgnoreMode;
	public static final int prefLog = R.string.prefLog;
	public static final int prefNotify = R.string.prefNotify;
	public static final int prefPreview = R.string.prefPreview;
	public static final int prefRetryCount = R.string.prefRetryCount;
	public static final int prefSave = R.string.prefSave;
	public static final int prefSmsEnabled = R.string.prefSmsEnabled;
	public static final int prefSub = R.string.prefSub;
	public static final int prefTimeout = R.string.prefTimeout;
	public static final int prefVibrate = R.string.prefVibrate;
	/**
	 * The relative ids together with absoluteDateTime make up the set of date and time wording
	 * strings.
	 */
	public static final int relativeFuture = R.string.relativeFuture;
	public static final int relativeNextDay = R.string.relativeNextDay;
	public static final int relativeNow = R.string.relativeNow;
	public static final int relativePast = R.string.relativePast;
	public static final int relativePreviousDay = R.string.relativePreviousDay;
	public static final int relativeWithTime = R.string.relativeWithTime;
	public static final int runnableConfirmMessage = R.string.runnableConfirmMessage;
	public static final int second = R.string.second;
	public static final int unknownApp = R.string.unknownApp;
	public static final int versionLabel = R.string.versionLabel;
	public static final int week = R.string.week;
	public static final int year = R.string.year;
}
