/*
 * Acts as the app-wide singleton that owns a main-thread Handler, a read-only UTC clock, a crash
 * handler and the per-app storage paths. The constructor stores the instance and installs a
 * default TLS socket factory. onCreate then derives the app name, base name and directories from
 * the package name, opens the log and clears the buy mode when ClockState reports a key mismatch.
 * Delayed work, including error dialogs and license checks, goes through postDelayed on the one
 * Handler, often with a random delay. verifyLicense runs a chain of environment, signature,
 * package and installer checks and reports the first failure as an error dialog.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public abstract class BaseApplication extends Application {
	private static BaseApplication instance;
	/**
	 * Sorted in the static block so verifyLicense can look installers up with Arrays.binarySearch,
	 * which needs sorted input.
	 */
	private static final String[] trustedInstallers;
	static {
		trustedInstallers = new String[] { new String(new char[] { 'c', 'o', 'm', '.', 'a', 'm', 'a', 'z', 'o', 'n', '.', 'v', 'e', 'n', 'e', 'z', 'i', 'a' }), "com.android.vending", "com.google.android.feedback" };
		Arrays.sort(trustedInstallers);
	}
	private long sessionId;
	private String appName;
	private String baseName;
	private String dataDir;
	private String debugDir;
	private File logFile;
	private File backupLogFile;
	private final Handler handler;
	private Locale locale;
	private final Calendar clock;
	protected final CrashHandler crashHandler;
	private ClockState versionInfo;
	private final boolean debugMode;

	/**
	 * Passing null key and trust managers makes the platform defaults apply; any failure is only
	 * logged, and the previous default factory stays in place.
	 */
	@SuppressLint("TrulyRandom")
	@Deprecated
	private static void installSslDefaults() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Throwable e) {
			AppLog.logErrorStackTrace(e);
		}
	}

	/**
	 * The returned path ends with a separator, so callers can append a file or folder name
	 * directly, as onCreate does for the debug folder.
	 */
	public static String getAppDir(String appName) {
		return Environment.getExternalStorageDirectory() + File.separator + "acmeapps" + File.separator + appName + File.separator;
	}

	public static final BaseApplication getInstance() {
		return BaseApplication.instance;
	}

	/**
	 * new Handler() binds to the constructing thread's looper, which is the main thread when the
	 * system creates the Application.
	 */
	public BaseApplication(boolean debugMode) {
		this.sessionId = 32878723 + BitUtils.random.nextInt();
		this.handler = new Handler();
		this.clock = new ReadOnlyCalendar(CalendarFactory.getUtcCalendar());
		// instance is set before onCreate runs, so getInstance already returns this object while
		// its name and path fields are still null.
		BaseApplication.instance = this;
		this.crashHandler = new CrashHandler();
		installSslDefaults();
		this.debugMode = debugMode;
	}

	/**
	 * Hands the digest and flag to a DeferredCall that runs on the Handler after a random delay of
	 * 5 to 15 seconds.
	 */
	protected final void onVerify(String verifyDigest, boolean check) {
		this.postRandomDelayed(new DeferredCall(this, verifyDigest, check), 5000L, 15000L);
	}

	/**
	 * Checks run in a fixed order, and the first failure picks the code: debuggable 16, debugger
	 * attached 17, emulator 18, signature hash mismatch 32, package prefix 48, untrusted installer
	 * 64. With check false the installer test is skipped and success is logged. For example, an
	 * emulator gives 18, which is logged as check=18 and passed to reportError minus a fixed
	 * constant.
	 */
	final void verifyLicense(String publicKey, boolean check) {
		int error;
		if (AppSupport.isDebuggable()) {
			error = 16;
		} else if (AppSupport.isDebuggerAttached()) {
			error = 17;
		} else if (AppSupport.isEmulator()) {
			error = 18;
		} else if (TextUtils.isEmpty(publicKey) || !publicKey.equals(AppSupport.getSignatureHash())) {
			error = 32;
		} else if (!AppSupport.getPackageName2().startsWith(EncodedStrings.expectedPrefix)) {
			error = 48;
		} else if (!check) {
			AppLog.logInfo("JMSLVL:check=0");
			return;
		} else {
			final String digest = AppSupport.getPackageDigest();
			// A null digest counts as untrusted; otherwise it must exactly match one of the sorted
			// installer names.
			if (digest != null && Arrays.binarySearch(trustedInstallers, digest) >= 0) {
				AppLog.logInfo("JMSLVL:check=0");
				return;
			} else {
				error = 64;
			}
		}
		AppLog.logError("JMSLVL:check=" + error);
		reportError(error - 1879048192);
	}

	public final String getAppName() {
		return this.appName;
	}

	public final String getBaseName() {
		return this.baseName;
	}

	public long getSessionId() {
		return this.sessionId;
	}

	public final File getFile(String fileName) {
		return new File(this.dataDir, fileName);
	}

	public final String getDataDirPath() {
		return this.dataDir;
	}

	public final Locale getLocale() {
		return this.locale;
	}

	public final Calendar getClock() {
		return this.clock;
	}

	/**
	 * Built lazily from debugDir and appName, so it must not be called before onCreate has set
	 * them.
	 */
	public final File getLogFile() {
		if (this.logFile == null) {
			this.logFile = new File(this.debugDir, this.appName + ".log");
		}
		return this.logFile;
	}

	public final File getBackupLogFile() {
		if (this.backupLogFile == null) {
			this.backupLogFile = new File(getLogFile().getAbsolutePath() + ".bak");
		}
		return this.backupLogFile;
	}

	/**
	 * Adds the start to the absolute value of a random long taken modulo the span, which is 1500
	 * for 500 and 2000. The two bounds must differ, or the modulo throws ArithmeticException.
	 */
	private final long randomBetween(long startInclusive, long endInclusive) {
		return Math.abs(BitUtils.random.nextLong()) % (endInclusive - startInclusive) + startInclusive;
	}

	public final ClockState getVersionInfo() {
		return this.versionInfo;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		this.refreshDebug();
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate() {
		locale = Locale.getDefault();
		refreshDebug();
		ActivityUtils.initialize(this);
		super.onCreate();
		String packageName = this.getPackageName();
		// appName is the text after the last dot of the package name. For example, a package
		// ending in .schedulerpaid gives appName schedulerpaid and baseName scheduler, because
		// every "paid" and "ads" substring is removed.
		this.appName = packageName.substring(packageName.lastIndexOf(".") + 1);
		this.baseName = this.appName.replace("paid", "").replace("ads", "");
		this.dataDir = getAppDir(this.appName);
		this.debugDir = this.dataDir + "debug" + File.separator;
		AppLog.openLog();
		this.versionInfo = new ClockState();
		AppLog.logInfo("Launch " + this.versionInfo.getStoredTime());
		// A key mismatch is treated as an update: the buy mode is reset to empty and
		// Preferences.setDone is called.
		if (this.versionInfo.isKeyMismatch()) {
			AppLog.logInfo("Updated from " + this.versionInfo.getStoredKey() + " to " + this.versionInfo.getSessionKey());
			Preferences.setBuyMode("");
			Preferences.setDone();
		}
	}

	@Override
	public void onLowMemory() {
		AppLog.logWarning("Low memory detected!");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		AppLog.logInfo("Terminate app!");
		AppLog.closeLog();
		super.onTerminate();
	}

	public final void reportError(final int errorId) {
		reportErrorWith(errorId, ActionType.NONE, null);
	}

	/**
	 * The dialog is posted on the main Handler 0.5 to 2 seconds later instead of being shown at
	 * once, so the caller returns before it appears.
	 */
	public final void reportErrorWith(final int errorId, ActionType onDismiss, String data) {
		Runnable dialogTask = new DialogTask(this, errorId, onDismiss, data);
		this.postRandomDelayed(dialogTask, 500L, 2000L);
	}

	public final void postDelayed(Runnable task, long delay) {
		this.handler.postDelayed(task, delay);
	}

	public final void postRandomDelayed(Runnable task, long minDelay, long maxDelay) {
		this.postDelayed(task, this.randomBetween(minDelay, maxDelay));
	}

	/**
	 * The thread is not started here; a SenderThreadStarter wrapping it is posted to run after the
	 * delay.
	 */
	public final void postThreadDelayed(Thread thread, long delay) {
		Runnable threadStarter = new SenderThreadStarter(this, thread);
		this.postDelayed(threadStarter, delay);
	}

	public final void postThreadRandomDelayed(Thread thread, long minDelay, long maxDelay) {
		this.postThreadDelayed(thread, this.randomBetween(minDelay, maxDelay));
	}

	/**
	 * The locale is re-applied only when the app was constructed with debugMode true, both at
	 * creation and on every configuration change.
	 */
	private final void refreshDebug() {
		if (this.debugMode) {
			ActivityUtils.updateLocale();
		}
	}
}
