/*
 * Background task that, when the task has no notes, walks the task's tag numbers, looks each one
 * up in a contact cache and joins sorted one-line reports into a message for a result dialog. When
 * the task already has notes, the notes are returned instead and shown as a toast. onBeforeExecute
 * sets the progress dialog's maximum to the tag count, and scanContacts publishes a running count
 * for each number. onSuccess passes the notes, message and entry count to showResult. The results
 * field is filled during the scan and read when the scan ends.
 */
package goodluck;

import android.support.v4.app.Fragment;
import android.util.Pair;
import android.widget.Toast;

import com.brivobex.jmsc.ui.views.RichEditText;
import com.brivobex.msgflow.business.objects.ContactData;
import com.brivobex.msgflow.business.objects.Task;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

final class ContactScanTask extends FragmentTask<Void, Integer, Pair<String, Pair<String, Integer>>> {

    /**
     * The TreeSet orders entries by sort key and drops any entry whose key equals one it already
     * holds; for a contact named Ann, the PlainContactEntry key "Ann_" sorts just before
     * FieldContactEntry keys such as "Ann_REC_PLUS_AGE".
     */
    final TreeSet<SortableEntry> results = new TreeSet<SortableEntry>();
    final Task task;

    protected ContactScanTask(Fragment frag, Task task) {
        super(frag);
        this.task = task;
    }

    /**
     * Returns (notes, (message, entry count)); the scan runs only when joinNotes returns null,
     * otherwise the pair carries the notes, a null message and a count of 0. It returns null if
     * cancelled in either loop.
     */
    protected Pair<String, Pair<String, Integer>> scanContacts(Void... params) {
        String notes = task.joinNotes();

        if (notes == null) {


        // Missing-field checks run only when the address holds the "#REC_PLUS_" marker; the three
        // flags below then tell ContactDataCache which parts of a contact to load.
        boolean lookAll = task.getAddress().contains("#REC_PLUS_");
        boolean lookName = false;
        boolean lookBirthday = false;
        boolean lookNick = false;

        Set<InfoField> look = null;


        if (lookAll) {
            String s = task.getAddress();

            ArrayList<String> list = RichEditText.splitTags(s, InfoField.BY_NAME);

            look = new HashSet<InfoField>();

            // tags sit at the odd positions of the split text
            for (int i = 1; i < list.size(); i += 2) {
                if(isCancelled()){
                    AppLog.logInfo(getClass().getCanonicalName()+" cancelled during process 1");
                    return null;
                }

                String tag = list.get(i);

                if (tag.startsWith("REC_PLUS_")) {
                    InfoField field = InfoField.BY_NAME.get(tag);
                    // add returns false for a repeated tag, so each field is handled once.
                    if (look.add(field)) {
                        switch (field) {
                            case REC_PLUS_AGE:
                                // The age comes from the birthday, which this flag looks up.
                                lookBirthday = true;
                                break;

                            case REC_PLUS_FAMILY_NAME:
                            case REC_PLUS_GIVEN_NAME:
                            case REC_PLUS_MIDDLE_NAME:
                            case REC_PLUS_PREFIX:
                            case REC_PLUS_SUFFIX:
                                lookName = true;
                                break;

                            case REC_PLUS_NICKNAME:
                                lookNick = true;
                                break;
                        }
                    }
                }
            }
        }

        ContactDataCache cache = new ContactDataCache(lookName, lookNick, lookBirthday);

        String homeCountry = CountryFlags.getMccCountry();

        Set<String> visited = new HashSet<String>();

        // Locks the tag collection for the whole walk, so other code synchronizing on the same
        // object cannot change it mid-scan.
        synchronized (task.getTags()) {
            int ix = 0;
            for (String number : task.getTags()) {

                if(isCancelled()){
                    AppLog.logInfo(getClass().getCanonicalName()+" cancelled during process 2");
                    return null;
                }

                // Contact data is fetched only when a field check or this isCountryResolved result
                // will use it.
                boolean foreign = CountryFlags.isCountryResolved(number, homeCountry);

                ContactData data = null;

                if (lookAll || foreign) {
                    data = cache.get(number);
                }


                if (foreign) {
                    // Reports the contact name when a contact was found, else the raw number.
                    results.add(new PlainContactEntry(data != null ? data.getName() : number));
                }

                if (lookAll) {
                    if (data != null) {
                        // visited holds contact ids, so a contact reached through several numbers
                        // is reported only once.
                        if (visited.add(String.valueOf(data.getContactId()))) {

                            for (InfoField field : look) {
                                // Each entry names a field the contact lacks: show stays true only
                                // when that field is null, and a nickname counts as missing only
                                // when the given name is missing too.
                                boolean show = true;
                                switch (field) {
                                    case REC_PLUS_AGE:
                                        show = data.getAge() == null;
                                        break;

                                    case REC_PLUS_FAMILY_NAME:
                                        show = data.getFamilyName() == null;
                                        break;

                                    case REC_PLUS_GIVEN_NAME:
                                        show = data.getGivenName() == null;
                                        break;

                                    case REC_PLUS_MIDDLE_NAME:
                                        show = data.getMiddleName() == null;
                                        break;

                                    case REC_PLUS_NICKNAME:
                                        show = data.getNickname() == null && data.getGivenName() == null;
                                        break;

                                    case REC_PLUS_PREFIX:
                                        show = data.getPrefix() == null;
                                        break;

                                    case REC_PLUS_SUFFIX:
                                        show = data.getSuffix() == null;
                                        break;
                                }

                                if (show) {
                                    results.add(new FieldContactEntry(data.getName(), field));
                                }
                            }
                        }
                    } else {
                        // A number with no contact data gives one REC_DISPLAY_NAME entry keyed by
                        // the number itself.
                        results.add(new FieldContactEntry(number, InfoField.REC_DISPLAY_NAME));
                    }
                }
                // The count of numbers processed so far, which fills the dialog toward the
                // tagCount maximum.
                publishProgress(++ix);
            }
        }
    }

        String msg = null;
        // Entries are joined in sort order, one per line; with no entries, msg stays null.
        if (!results.isEmpty()) {
        StringBuilder msgb = new StringBuilder();
        for (SortableEntry entry : results) {
            if (msgb.length() > 0) {
                msgb.append("\n");
            }
            msgb.append(entry.toString());
        }
        msg = msgb.toString();
    }

        return new Pair<String, Pair<String, Integer>>(notes, new Pair<String, Integer>(msg, results.size()));
}

    @Override
    protected Pair<String, Pair<String, Integer>> runInBackground(Void... params) {
        return scanContacts(params);
    }

    @Override
    protected void onSuccess(Pair<String, Pair<String, Integer>> result) {
        showResult(result);

    }

    @Override
    protected void onBeforeExecute() {
        // A determinate dialog, so the counts passed to updateProgress show as a filling bar.
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(task.tagCount());
        progressDialog.setMessage(StringRes.scanning_contacts);
        // Positive lets the user skip the scan; NewTaskPagerFragment.onPositiveClick cancels it and
        // moves on.
        progressDialog.setShowPositive(true);
        progressDialog.setCancelable(true);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void updateProgress(Integer... values) {
        progressDialog.setProgress(values[0]);
    }

    /**
     * A null result from a cancelled scan shows nothing; notes go to a long toast, otherwise the
     * host NewTaskPagerFragment receives the entry count and the message.
     */
    protected void showResult(Pair<String, Pair<String, Integer>> result) {
        if(result!=null) {
            if (result.first != null) {
                Toast.makeText(FlowApplication.getFlowApplication(), result.first, Toast.LENGTH_LONG).show();
            } else {
                ((NewTaskPagerFragment) getFragment()).showResultDialog(result.second.second, result.second.first);
            }
        }
    }
}
