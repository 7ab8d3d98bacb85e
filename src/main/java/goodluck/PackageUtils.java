package goodluck;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Wraps the application's PackageManager for lookups about installed packages, turning a package
 * that is not found into 0, null or false instead of an exception. It also builds intents to pick
 * a file or to open a store listing. Every lookup goes through getAppPackageManager, which reads
 * from the application singleton.
 */
public class PackageUtils {
	/**
	 * Get the store name from which a package was installed on a device
	 * 
	 * @param packageName
	 *            the name of the package
	 * @return The package name of the Store
	 */
	public static final String getInstallerPackage(final String packageName) {
		return getAppPackageManager().getInstallerPackageName(packageName);
	}

	/**
	 * Query the version code of an installed package
	 * 
	 * @param packageName
	 *            the name of the package
	 * @return the version code of the package name, or 0 if not found
	 */
	public static final int getVersionCode(final String packageName) {
		int code = 0;

		try {
			// Flag 0 asks for no optional package details; only versionCode is read from the
			// result.
			code = getAppPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return code;
	}

	public static final String getVersionLabel(final String packageName) {
		String versionName = null;

		try {
			final PackageInfo packageInfo = getAppPackageManager().getPackageInfo(
					packageName, 0);
			// The label comes from a string resource with two arguments, the version name followed
			// by the version code.
			versionName = BaseApplication.getInstance().getString(
					StringIds.versionLabel,
					packageInfo.versionName,
					Integer.valueOf(packageInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	public static final String getPlayServicesVersion() {
		return getVersionLabel("com.google.android.gms");
	}

	public static final String buildPlayStoreUrl(final String packageName) {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	public static final boolean openFileChooser(final Fragment frag, 
			final MimeType mimeType, final int requestCode, final int reqHint) {
		boolean showedFileChooser = true;
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// The data URI is the app's data directory path and carries the requested MIME type; the
		// chooser's result comes back to the fragment's onActivityResult under requestCode.
		final Uri uri = Uri.parse(BaseApplication.getInstance().getDataDirPath());
		intent.setDataAndType(uri, mimeType.mimeType);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		try {
			frag.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// No file chooser available: show a message instead
			final AlertDialogFragment missingFileChooser = new AlertDialogFragment();
			missingFileChooser.setMessageRes(StringIds.noFileChooser);
			missingFileChooser.setMessageAsHtml(true);
			missingFileChooser.show(frag.getFragmentManager());
			// False tells the caller that no chooser opened and that the message dialog is showing
			// instead.
			showedFileChooser = false;
		}

		return showedFileChooser;
	}

	static final PackageManager getAppPackageManager() {
		return BaseApplication.getInstance().getPackageManager();
	}

	public static final boolean isPackageInstalled(final String packageName) {
		boolean isInstalled = false;
		try {
			// Only the outcome matters here: a returned info means installed, and
			// NameNotFoundException means not installed.
			getAppPackageManager().getApplicationInfo(packageName, 0);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isInstalled;
	}

	public static final boolean isFacebookInstalled() {
		return isPackageInstalled("com.facebook.katana");
	}

	public static final boolean isTwitterInstalled() {
		return isPackageInstalled("com.twitter.android");
	}
	
	public static final void openInPlayStore(String packageName) 
	{
		final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildPlayStoreUrl(packageName)));
		// The activity is started from the application context rather than an activity, and
		// Android requires FLAG_ACTIVITY_NEW_TASK for that.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent is aimed first at the store app's package, then at a second package. If
		// neither resolves, the package is cleared so that any app handling the https URL, such as
		// a browser, can open it.
		marketIntent.setPackage("com.android.vending");
		if (marketIntent.resolveActivity(BaseApplication.getInstance().getPackageManager())
				== null) 
		{
			marketIntent.setPackage("com.google.android.feedback");
			if (marketIntent.resolveActivity(BaseApplication.getInstance().getPackageManager())
					== null) 
			{
				marketIntent.setPackage(null);
			}
		}
		BaseApplication.getInstance().startActivity(marketIntent);
	}
}
