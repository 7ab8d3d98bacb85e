/*
 * Builds the app's confirmation dialogs; most share a builder whose negative button only
 * dismisses, and each sets a positive-button listener that performs the confirmed action. Clearing
 * preferences works differently: an AlertDialogFragment is shown for a fragment with request code
 * 33, and the fragment's result comes back through onDialogResult, which clears the preferences
 * when the positive button was pressed.
 */
package goodluck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.support.v4.app.Fragment;

public class DialogHelper {
    public final static void showConfirmDialog(Context context, Object onDialogSelection) {
        final AlertDialog.Builder builder = createDialogBuilder(context);
        builder.setMessage(StringIds.confirmMessage);
        builder.setPositiveButton(StringIds.positiveButton, new CheckedDialogListener(onDialogSelection, context));
        builder.show();
    }

    public final static void showCheckBoxDialog(Context context, CheckBoxPreference preference) {
        final AlertDialog.Builder builder = createDialogBuilder(context);
        builder.setMessage(StringIds.checkBoxConfirmMessage);
        builder.setPositiveButton(StringIds.positiveButton, new CheckBoxPreferenceClickListener(preference));
        builder.show();
    }

    public final static void showFragmentDialog(Fragment fragment) {
        final AlertDialogFragment fd = new AlertDialogFragment();
        fd.setMessageRes(StringIds.clearPreferencesMessage);
        fd.setPositiveButtonRes(StringIds.positiveButton);
        fd.setNegativeButtonRes(StringIds.negativeButton);
        // Request code 33 must match the case in onDialogResult, or the positive answer is never
        // acted on.
        fd.showForFragment(fragment, 33);
    }

    final static AlertDialog.Builder createOkDialogBuilder(Context context) {
        final AlertDialog.Builder result = new AlertDialog.Builder(context);
        // The only button is OK, with no listener, so pressing it just closes the dialog.
        result.setNegativeButton(android.R.string.ok, null);
        return result;
    }

    private final static AlertDialog.Builder createDialogBuilder(Context context) {
        final AlertDialog.Builder result = new AlertDialog.Builder(context);
        result.setNegativeButton(StringIds.negativeButton, null);
        return result;
    }

    /**
     * Returns true when the request code belongs to a dialog handled here, so callers can tell it
     * apart from their own codes; on code 33 any button other than positive changes nothing.
     */
    public static boolean onDialogResult(Fragment fragment, AlertDialogFragment alertDialogFragment, int requestCode, int resultCode) {
        boolean result = true;
        switch (requestCode) {
            case 33:
                if (resultCode == DialogInterface.BUTTON_POSITIVE)
                    AppPreferences.clearPreferences(fragment.getActivity(), true);
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    public final static void showRunnableDialog(Context context, Runnable runnable) {
        final AlertDialog.Builder builder = createDialogBuilder(context);
        builder.setMessage(StringIds.runnableConfirmMessage);
        builder.setPositiveButton(StringIds.positiveButton, new ToastRunnableClickListener(context, runnable));
        builder.show();
    }
}
