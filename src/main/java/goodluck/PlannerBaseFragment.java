/*
 * Base for the planner screens. It adds the planner options menu and routes dialog buttons,
 * activity results and chooser picks into the import and export helpers. On a new instance's start
 * it runs version migrations, a first-launch prompt and the planner service. onCreateOptionsMenu
 * caches the buy mode that onOptionsItemSelected later switches on, so the menu must be built
 * first.
 */
package goodluck;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.brivobex.msgflow.services.PlannerService;

public abstract class PlannerBaseFragment extends BaseListFragment implements
		StringChoiceListener {

	/**
	 * Goes through the same cast as getPlannerActivity, so the host must be a RootSearchActivity.
	 */
	@Override
	public BaseSearchActivity getMainActivity() {
		return getPlannerActivity();
	}

	public RootSearchActivity getPlannerActivity() {
		return (RootSearchActivity) super.getMainActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 18 carries an import result; every code is still passed on to the
		// superclass.
		switch (requestCode) {
		case 18:
			ImportExportHelper.onImportResult(this, resultCode, data);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDialogButton(AlertDialogFragment dialog, int requestCode,
			int which) {
		switch (requestCode) {
		// Code 16 is the first-launch dialog from onStart, so any of its buttons starts import
		// source selection. Other codes try DataTransferDialogs first and reach the superclass
		// only when it returns false.
		case 16:
			ImportExportHelper.chooseImportSource(this);
			break;
		default:
			if (!DataTransferDialogs.onDialogResult(this, dialog,
					requestCode, which)) {
				super.onDialogButton(dialog, requestCode, which);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Set by onCreateOptionsMenu and read by onOptionsItemSelected for the buy item.
	 */
	private String sortMode;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(MenuRes.plannerMenu, menu);

		sortMode = Preferences.getBuyMode();
		int titleRes = 0;
		switch (sortMode) {
		case "buy":
			titleRes = StringRes.buy;
			break;
		case "update":
			titleRes = StringRes.update;
			break;
		case "none":
			break;
		}

		// For "none" or any other mode titleRes stays 0, and the buy item is left as inflated.
		if (titleRes != 0) {
			MenuItem menuItem = menu.findItem(Ids.menuBuy);
			menuItem.setTitle(getString(titleRes));
			menuItem.setVisible(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// menu item ids as returned by the id mapping
		switch (ResourceIdMap.getMappedId(item.getItemId())) {
		// Mapped id values are compared directly. The buy item acts on the mode cached when the
		// menu was built; in buy mode Preferences.setMarked is called after the store opens.
		case 269484049:
			switch (sortMode) {
			case "update":
				startActivity(AppSupport.createApkIntent());
				break;
			case "buy":
				startActivity(AppSupport.createStoreIntent());
				Preferences.setMarked();
				break;
			case "none":
				break;
			}
			break;
		case 269484041:
			ActivityRegistry.openPreferences(getActivity());
			break;
		case 269484045:
			// Opens the log file as plain text; with no viewer installed, the error is logged and
			// a toast is shown instead of crashing.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(FlowApplication.getInstance().getLogFile()), MimeType.TEXT_PLAIN.mimeType));
			} catch (ActivityNotFoundException e) {
				AppLog.logErrorStackTrace(e);
				Toast.makeText(getActivity(),
						StringRes.noViewerFound, Toast.LENGTH_LONG).show();
			}
			break;
		case 269484033:
			StringBuilder iconNotices = new StringBuilder();
			iconNotices.append(getString(StringRes.iconCredits));
			// The separator is added only when the credit string is non-empty, so an empty credit
			// leaves just the flag icon line.
			if (iconNotices.length() > 0) {
				iconNotices.append("<br/><br/>");
			}
			iconNotices.append("Flag icons: http://icondrawer.com/");

			InfoDialogFragment infoDialog = new InfoDialogFragment();
			infoDialog.setAddText(iconNotices.toString());
			infoDialog.showForFragment(this);
			break;
		case 269484050:
			startActivity(new Intent(Intent.ACTION_VIEW, //
					Uri.parse(ModeratorKeys.moderatorKey)));
			break;
		// Returning false lets other handlers process unrecognised items.
		default:
			return false;
		}
		return true;

	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs once per new instance. If the launcher intent is handled, the method returns here
		// and skips the migrations below and the SMS limit log.
		if (isNewInstance()) {
			if (CompatUtils.handleLauncherIntent(getActivity()))
				return;

			ClockState clock = BaseApplication.getInstance().getVersionInfo();
			if (clock.isKeyMismatch()) {
				int oldKey = clock.getStoredKey();
				// Migrations depend on the previous key. An old key of 20 disables the option if
				// it is on and also migrates the double-back setting; 30 only migrates; 34 does
				// neither.
				if (oldKey < 22 && Preferences.isOptionEnabled()) {
					Preferences.setOptionEnabled(false);
				}
				if (oldKey < 34) {
					AppPreferences.migrateDoubleBackSetting();
				}
			}

			// A stored time of exactly 1 shows the first-launch dialog with a 15 second countdown
			// and request code 16.
			switch ((int) clock.getStoredTime()) {
			case 1:
				AlertDialogFragment dialog = new AlertDialogFragment();
				dialog.setMessageRes(StringRes.firstLaunchMessage);
				dialog.setCountdown(15);

				dialog.showForFragment(this, 16);
				break;
			}

			onVersionInfo(clock);
			PlannerService.startNow();
		}

		// Checked on every start. The period is divided by 1000 to print seconds, e.g. 1800000
		// becomes 1800 sec.
		if (SmsUsageLimitsLoader.limits != null) {
			AppLog.logInfo("Android SMS limit: "
					+ SmsUsageLimitsLoader.limits.maxAllowed + " SMS / "
					+ (SmsUsageLimitsLoader.limits.checkPeriod / 1000L) + " sec");
		}

	}

	@Override
	public void onStringItemSelected(StringChoiceDialogFragment fragment,
			int requestCode, int position, String displayItem,
			String valueItem) {
		// Code 17 is an export target choice; both the display and value strings go to
		// ImportExportHelper.startExport.
		switch (requestCode) {
		case 17:
			ImportExportHelper.startExport(this, displayItem, valueItem);
			break;
		}
	}

}
