/*
 * Gathers facts about the installed app and the device and turns them into labels, intents and a
 * support-email payload. Package data comes from the PackageManager for the app's own package
 * name, and the time lookups return -1 when a value is unavailable or the lookup fails.
 * buildSystemInfo assembles version, device, telephony, locale, screen, debug, date and signature
 * lines into one text block that ends with a hash of its own content. The mailto link and the
 * support-email intent put that block into their body. Several reads are gated on SdkVersions
 * flags so that older platforms skip fields they lack.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipFile;

public class AppSupport {
	private static final ApplicationInfo getApplicationInfo2() {
		return BaseApplication.getInstance().getApplicationInfo();
	}

	/**
	 * Reads the modification time stored on the APK's classes.dex zip entry, in epoch
	 * milliseconds. Any failure, including a missing entry, yields -1, and the zip file is closed
	 * on every path.
	 */
	public static final long getApkBuildTime() {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(getApplicationInfo2().sourceDir);
			long buildTime = zipFile.getEntry("classes.dex").getTime();
			return buildTime;
		} catch (Throwable exception) {
			return -1L;
		} finally {
			if (zipFile != null)
				try {
					zipFile.close();
				} catch (IOException ignored) {
				}
		}
	}

	public static final String getAppLabel() {
		return getPackageManager()
				.getApplicationLabel(getApplicationInfo2()).toString();
	}

	/**
	 * Returns the version label and, on Gingerbread and later, a second line with the install and
	 * last-update times. A failure while formatting the dates is swallowed, which can leave the
	 * added newline with nothing after it.
	 */
	@SuppressLint("NewApi")
	public static final String getAppVersionInfo() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getAppVersionLabel());
		if (SdkVersions.hasGingerbread) {
			try {
				stringBuilder.append("\n");
				stringBuilder.append(BaseApplication
						.getInstance().getString(ResourceStrings.installDatesFormat, new Object[] {
								TimeFormatter.formatFullDateTime(getInstallTime(),
										TimeStyle.SHORT),
								TimeFormatter.formatFullDateTime(getLastUpdateTime(),
										TimeStyle.SHORT) }));
			} catch (Throwable exception) {
			}
		}
		return stringBuilder.toString();
	}

	public static final String getAppVersionLabel() {
		return BaseApplication.getInstance().getString(ResourceStrings.appVersionFormat,
				new Object[] {
						getAppLabel(), PackageUtils.getVersionLabel(getPackageName2()) });
	}

	public static final String buildMailtoLink(String receiver) {
		// The subject is appended without URL encoding. Only the support address also gets a body,
		// which carries the system-information block.
		String result = "mailto:" + receiver + "?subject=" + getEmailSubject();
		if (EncodedStrings.supportEmail.equals(receiver)) {
			result = result + "&body=" + getSystemInfoBody();
		}
		return result;
	}

	/**
	 * Builds the support text one newline-terminated line at a time. Build.HARDWARE is shown only
	 * from Froyo on, with a dash before that. The Dates line needs Gingerbread, and a failure
	 * there is only logged, so the rest of the text still gets built.
	 */
	@SuppressLint("NewApi")
	public static final String buildSystemInfo() {
		String appVersionLabel = getAppVersionLabel();
		TelephonyManager telephonyManager = SystemServices.getTelephonyManager();
		Display display = SystemServices.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// This size feeds the Screen line, and densityDpi there comes from the displayMetrics
		// filled just above.
		IntPoint size = CompatUtils.getScreenSize(display);
		StringBuilder info = new StringBuilder();
		info.append("Id:").append(DeviceIds.getDeviceId()).append("\n");
		info.append(appVersionLabel).append(" (").append(getPackageName2())
				.append(")\n");
		info.append("Android ").append(Build.VERSION.RELEASE).append(" (")
				.append(Build.VERSION.SDK_INT).append(", vm ")
				.append(System.getProperty("java.vm.version")).append(")\n");
		info.append(Build.MODEL).append(" (").append(Build.BRAND).append(", ")
				.append(Build.MANUFACTURER).append(", ")
				.append(Build.PRODUCT).append(", ")
				.append(SdkVersions.hasFroyo ? Build.HARDWARE : "—").append(", ")
				.append(Build.DEVICE).append(")\n");
		info.append(Build.FINGERPRINT).append("\n");
		info.append("Type:")
				.append(CountryCodeLookup.getPhoneTypeName(telephonyManager
						.getPhoneType()))
				.append("\n");
		info.append("Phone:").append(CountryCodeLookup.getMccCountry());
		// The SIM country is read only when a card is present. Otherwise the line reads "no sim",
		// and the network country follows in both cases.
		if (telephonyManager.hasIccCard()) {
			info.append(", Sim:").append(telephonyManager.getSimCountryIso());
		} else {
			info.append(", no sim");
		}
		info.append(", Net:").append(telephonyManager.getNetworkCountryIso())
				.append("\n");
		info.append("Lang:").append(formatLocale(Locale.getDefault()))
				.append(" (")
				.append(formatLocale(BaseApplication.getInstance().getLocale()))
				.append(")\n");
		info.append("Screen:").append(size.getXPosition()).append("x")
				.append(size.getYPosition()).append(" (dpi:")
				.append(displayMetrics.densityDpi).append(")\n");
		// After the installer value come two flags printed as 1 or 0: first whether the build is
		// debuggable, then whether a debugger is connected or awaited.
		info.append("Ven:").append(getPackageDigest()).append("/")
				.append(isDebuggable() ? 1 : 0).append("/")
				.append(isDebuggerAttached() ? 1 : 0).append("\n");
		info.append("Gms:").append(PackageUtils.getPlayServicesVersion())
				.append("\n");
		if (SdkVersions.hasGingerbread) {
			try {
				info.append("Dates:")
						.append(getApkBuildTime()).append(",")
						.append(getInstallTime()).append(",")
						.append(getLastUpdateTime()).append("\n");
			} catch (Throwable exception) {
				AppLog.logStackTrace(exception);
			}
		}
		info.append("Sign:").append(getSignatureHash()).append("\n");
		// The hash of everything appended so far becomes the last line. The header is inserted
		// afterwards, so the hash does not cover it.
		info.append(DeviceIds.buildMd5Part(info.toString())).append("\n");
		info.insert(0, "------ System information ------\n");
		return info.toString();
	}

	public static final void clearAppData() {
		// Only delegates to PackageUtils.openInPlayStore with this app's package name.
		PackageUtils.openInPlayStore(getPackageName2());
	}

	public static final PendingIntent createPendingIntent(Class<? extends Activity> activityToStart) {
		return createPendingIntent(activityToStart, null, null);
	}

	/**
	 * Uses request code 0 with FLAG_UPDATE_CURRENT. Intents that are equal under
	 * Intent.filterEquals (same activity and data; extras are ignored) share one PendingIntent. A
	 * later call replaces the earlier extras with its own bundle.
	 */
	public static final PendingIntent createPendingIntent(Class<? extends Activity> activityToStart,
			Uri data, Bundle bundle) {
		Intent intent = createIntent(activityToStart);
		if (data != null) {
			intent.setData(data);
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return PendingIntent.getActivity(BaseApplication.getInstance(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns the first install time in epoch milliseconds, or -1 before Gingerbread or when the
	 * lookup throws.
	 */
	@SuppressLint("NewApi")
	public static final long getInstallTime() {
		if (SdkVersions.hasGingerbread) {
			try {
				return getPackageManager().getPackageInfo(getPackageName2(), 0).firstInstallTime;
			} catch (Throwable exception) {
			}
		}
		return -1L;
	}

	public static final Intent createIntent(Class<? extends Activity> activityToStart) {
		Intent intent = new Intent(BaseApplication.getInstance(),
				activityToStart);
		// The returned intent always carries NEW_TASK, so it can be started from the application
		// context used here.
		withNewTaskFlags(intent);
		return intent;
	}

	/**
	 * setFlags replaces any flags already on the intent with NEW_TASK alone. From Honeycomb on,
	 * CLEAR_TASK is added so the started activity becomes the only one in its task.
	 */
	@SuppressLint("InlinedApi")
	public static final Intent withNewTaskFlags(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (SdkVersions.hasHoneycomb) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		return intent;
	}

	/**
	 * Works like getInstallTime but returns lastUpdateTime, with the same -1 fallbacks.
	 */
	@SuppressLint("NewApi")
	public static final long getLastUpdateTime() {
		if (SdkVersions.hasGingerbread) {
			try {
				return getPackageManager().getPackageInfo(getPackageName2(), 0).lastUpdateTime;
			} catch (Throwable exception) {
			}
		}
		return -1L;
	}

	public static final String getEmailSubject() {
		return BaseApplication.getInstance().getString(ResourceStrings.emailSubjectFormat,
				new Object[] { getAppVersionLabel() });
	}

	public static final String getSystemInfoBody() {
		// buildMailtoLink and createSupportEmailIntent use this as the body, which places the
		// system block after six empty lines.
		return "\n\n\n\n\n\n" + buildSystemInfo();
	}

	public static final int getVersionCode() {
		return PackageUtils.getVersionCode(getPackageName2());
	}

	public static final String getPackageDigest() {
		// Returns whatever PackageUtils.getInstallerPackage reports for this package.
		// buildSystemInfo prints it first on the Ven line.
		return PackageUtils.getInstallerPackage(getPackageName2());
	}

	public static final boolean isDebuggable() {
		// Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE.
		return (getApplicationInfo2().flags & 2) != 0;
	}

	public static final boolean isDebuggerAttached() {
		return (Debug.isDebuggerConnected()) || (Debug.waitingForDebugger());
	}

	/**
	 * Returns true on the first match. On Froyo and later it first compares the lowercased
	 * hardware name. It then lowercases brand, manufacturer, product and device and tests each
	 * against three patterns. String.matches needs the whole value to match, not just a substring.
	 */
	@SuppressLint("DefaultLocale")
	public static final boolean isEmulator() {
		boolean emulator = true;
		if (SdkVersions.hasFroyo) {
			if (EncodedStrings.emulatorHardware.equals(Build.HARDWARE.toLowerCase())) {
				return emulator;
			}
		}
		String[] infos = { Build.BRAND, Build.MANUFACTURER,
				Build.PRODUCT, Build.DEVICE };
		for (String info : infos) {
			String infoLowerCase = info.toLowerCase();
			if ((infoLowerCase.matches(EncodedStrings.firstEmulatorPattern))
					|| (infoLowerCase.matches(EncodedStrings.secondEmulatorPattern))) {
				return emulator;
			}
			if (infoLowerCase.matches(EncodedStrings.thirdEmulatorPattern)) {
				return emulator;
			}
		}
		return false;
	}

	public static final Intent createViewIntent(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(uri));
		// NEW_TASK lets the intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static final Intent createStoreIntent() {
		Intent store = null;
		try {
			// The preference string is URL-encoded twice, so a space becomes + and then %2B. If
			// encoding throws, the error is logged and null is returned.
			store = createViewIntent(EncodedStrings.storeUrlPrefix
					+ BaseApplication.getInstance().getBaseName() + "/"
					+ URLEncoder.encode(URLEncoder.encode(Preferences.getDefaultString(), "ASCII"), "ASCII"));
		} catch (UnsupportedEncodingException exp) {
			AppLog.logErrorStackTrace(exp);
		}
		return store;
	}

	public static final Intent createApkIntent() {
		return createViewIntent(EncodedStrings.apkUrlPrefix
				+ BaseApplication.getInstance().getAppName() + ".apk");
	}

	/**
	 * Files that don't exist are skipped. With two or more attachments the action is SEND_MULTIPLE
	 * and EXTRA_TEXT is a list holding the full body. Otherwise SEND carries the full body and at
	 * most one stream.
	 */
	public static final Intent createSupportEmailIntent(String message,
			File... fileAttachments) {
		StringBuilder builder = new StringBuilder();
		// A null message is left out, so the body starts directly with the system block and ends
		// with the bug-report note.
		if (message != null) {
			builder.append(message);
		}
		builder.append(getSystemInfoBody())
				.append("\n\n\n")
				.append(BaseApplication
						.getInstance().getString(ResourceStrings.bugReportNote));

		Intent intent = new Intent();
		intent.setType(MimeType.TEXT_PLAIN.mimeType);
		String mailAddress = EncodedStrings.supportEmail;
		intent.putExtra("android.intent.extra.EMAIL", new String[] { mailAddress });
		StringBuilder subjectBuilder = new StringBuilder();
		subjectBuilder.append(getEmailSubject());
		subjectBuilder.append(" - bug");
		intent.putExtra("android.intent.extra.SUBJECT", subjectBuilder.toString());
		// Holds file URIs only for attachments that exist, in argument order. A null varargs array
		// leaves it empty.
		ArrayList uriList = new ArrayList();
		if (fileAttachments != null) {
			for (File file : fileAttachments) {
				if (!file.exists()) continue;
				uriList.add(Uri.fromFile(file));
			}
		}
		if (uriList.size() > 1) {
			intent.setAction("android.intent.action.SEND_MULTIPLE");
			ArrayList textList = new ArrayList(1);
			textList.add(builder.toString());
			intent.putExtra("android.intent.extra.TEXT", textList);
			intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uriList);
		} else {
			intent.setAction("android.intent.action.SEND");
			intent.putExtra("android.intent.extra.TEXT", builder.toString());
			if (!uriList.isEmpty()) {
				intent.putExtra("android.intent.extra.STREAM", (Parcelable) uriList.get(0));
			}
		}
		// setFlags here replaces any earlier flags, leaving only NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Joins language, country and variant, skipping empty parts. Language en with country US gives
	 * en-rUS, and adding variant POSIX gives en-rUS-vPOSIX.
	 */
	public static final String formatLocale(Locale locale) {
		String str = locale.getLanguage();
		if (locale.getCountry().length() > 0) {
			str = str + "-r" + locale.getCountry();
		}
		if (locale.getVariant().length() > 0) {
			str = str + "-v" + locale.getVariant();
		}
		return str;
	}

	public static PackageManager getPackageManager() {
		return PackageUtils.getAppPackageManager();
	}

	public static final String getPackageName2() {
		return BaseApplication.getInstance().getPackageName();
	}

	public static final String getSignatureString() {
		String signature = null;
		try {
			// Flag 64 is PackageManager.GET_SIGNATURES. Only the first signature is used, and any
			// failure is logged and leaves the result null.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName2(), 64);
			signature = packageInfo.signatures[0].toCharsString();
		} catch (Throwable exception) {
			AppLog.logErrorStackTrace(exception);
		}
		return signature;
	}

	public static final String getSignatureHash() {
		// Returns null when no signature could be read. Otherwise it returns
		// DeviceIds.buildMd5Part of the signature's char string.
		String signatureString = getSignatureString();
		if (signatureString != null) {
			return DeviceIds.buildMd5Part(signatureString);
		}
		return null;
	}
}
