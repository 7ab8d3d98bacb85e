/*
 * Picks a random tag of the task in the background, looks up the matching contact and formats the
 * task text for it as a preview. runInBackground calls loadRandomRecipient, and onSuccess passes
 * the resulting string to showMessage. The preview appears in a dialog whose send button reports
 * to the fragment with request code 5.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brivobex.msgflow.business.objects.Task;

import java.util.Iterator;

final class RandomRecipientTask extends FragmentTask {
    final Task task;

    protected RandomRecipientTask(Fragment owner, Task task) {
        super(owner);
        this.task = task;
    }
    
    @Override
    protected void onBeforeExecute() {
        progressDialog.setMessage(StringRes.loading);
    }
    
    @Override
    protected void onSuccess(Object preview) {
        showMessage((String) preview);
    }

    @Override
    public void doNothing() {
    }
    
    protected String loadRandomRecipient(Void...params) {
        String recipient = null;
        Bundle info = null;
        final int cnt = task.tagCount();
        if (cnt > 0) {
            // For example, with 3 tags pos is 0, 1 or 2. A pos of 2 skips two entries and takes
            // the third.
            int pos = BitUtils.random.nextInt(cnt);
            // The tag collection is locked while it is walked, so it is not changed mid-iteration.
            synchronized (task.getTags()) {
                Iterator<String> iter = task.getTags().iterator();
                while (pos-- > 0)
                    iter.next();
                recipient = iter.next();
            }
            info = new Bundle();
            info.putParcelable("RECIPIENT", ContactLookup.findContact(recipient, true, true, true));
        }
        // With no tags, both recipient and info stay null and are passed as such.
        return task.formatText(recipient, info);
    }

    protected void showMessage(String text) {
        AlertDialogFragment dlg = new AlertDialogFragment();
        dlg.setMessage(text);
        dlg.setPositiveButtonRes(StringRes.send);
        dlg.setNegativeButtonRes(android.R.string.ok);
        dlg.showForFragment(getFragment(), 5); // /TODO/ - Hardcoded ID
    }

    @Override
    protected Object runInBackground(Object... params) {
        return loadRandomRecipient((Void[]) params);
    }
}
