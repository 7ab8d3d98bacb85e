/*
 * Drives importing data from another installed app listed in KnownPackages. chooseImportSource
 * offers the installed packages other than this one in a choice dialog with request code 17.
 * startExport then asks the chosen package's export activity, through an explicit component and
 * request code 18, to write its data to this app's import file. onImportResult imports the file
 * named in the returned intent, or on any other result shows a toast and reopens the chooser.
 */
package goodluck;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class ImportExportHelper {
    public final static ArrayList<String> listOtherPackages() {
        // This app's own package is excluded, so it is never offered as its own source.
        final String self = AppSupport.getPackageName2();
        final ArrayList<String> result = new ArrayList<String>();

        for (String pack : KnownPackages.packageNames)
            if (!self.equals(pack))
                if (PackageUtils.isPackageInstalled(pack))
                    result.add(pack);

        return result;
    }

    public final static void onImportResult(Fragment fragment, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            importFromFile(fragment, data);
        else {
            Toast.makeText(fragment.getActivity(), StringIds.importFailed, Toast.LENGTH_LONG).show();
            chooseImportSource(fragment);
        }
    }

    public final static void startExport(Fragment fragment, String packageName, String appLabel) {
        if (packageName != null) {
            String packageFamily = null;

            // Only two package-name families are recognized, and the target class is the family
            // name plus ".activities.Export"; for any other package the method does nothing.
            if (packageName.startsWith("com.brivobex.msgflow"))
                packageFamily = "com.brivobex.msgflow";
            else if (packageName.equals("com.jvsoft.smsflow"))
                packageFamily = "com.jvsoft.smsflow";

            if (packageFamily != null) {
                final Intent exportIntent = new Intent();
                final ComponentName target = new ComponentName(packageName, packageFamily + ".activities.Export");
                exportIntent.setComponent(target);
                // The OutputFile extra tells the target where to write, and its value is this
                // app's import file path.
                exportIntent.putExtra("OutputFile", FlowApplication.getFlowApplication().getImportFile()
                        .getAbsolutePath());
                try {
                    // Request code 18 identifies the export result when it returns to the
                    // fragment.
                    fragment.startActivityForResult(exportIntent, 18);
                } catch (Throwable e) {
                    // If the target cannot be started, e.g. because it lacks that activity, the
                    // error is logged, the package's store page is opened, and a toast names the
                    // app.
                    AppLog.logErrorWithTrace("Error when importing data from " + packageName, e);
                    PackageUtils.openInPlayStore(packageName);
                    Toast.makeText(
                            fragment.getActivity(),
                            BaseApplication.getInstance()
                                    .getString(StringIds.exportStartFailed, appLabel),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public final static void chooseImportSource(Fragment fragment) {
        final ArrayList<String> packageNames = ImportExportHelper.listOtherPackages();
        // When no other listed package is installed, no dialog is shown at all.
        if (!packageNames.isEmpty()) {
            final String[] packages = packageNames.toArray(new String[packageNames.size()]);
            final String[] labels = new String[packages.length];
            final PackageManager pm = AppSupport.getPackageManager();

            // Labels run parallel to packages; a package whose info cannot be read gets the
            // unknown-app string, so the indexes stay aligned.
            for (int i = 0, n = packages.length; i < n; i++) {
                try {
                    final ApplicationInfo ai = pm.getApplicationInfo(packages[i], 0);
                    labels[i] = ai.loadLabel(pm).toString();
                } catch (final Throwable e) {
                    labels[i] = BaseApplication.getInstance().getString(StringIds.unknownApp);
                }
            }

            final StringChoiceDialogFragment sourceDialog = new StringChoiceDialogFragment();
            sourceDialog.setTitleRes(StringIds.importSourceTitle);
            sourceDialog.setItems(packages, labels);
            sourceDialog.showForFragment(fragment, 17);
        }
    }

    private final static void importFromFile(Fragment fragment, Intent data) {
        // The path comes from the OutputFile extra of the result intent, not from getImportFile.
        final File dbFile = new File(data.getStringExtra("OutputFile"));
        DataTransferDialogs.startImport(fragment, dbFile, true);
    }
}
