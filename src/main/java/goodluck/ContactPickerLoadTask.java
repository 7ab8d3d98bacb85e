/*
 * Loads saved templates in the background and shows them in a long-id choice dialog, or shows a
 * toast when there is nothing to choose. runInBackground calls loadContacts, which fills parallel
 * id and label arrays. onSuccess calls showContacts, which reads those arrays. The owning fragment
 * must be a MessageComposerFragment, because its editor supplies the label prefix and suffix and
 * decides whether a text entry is offered.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.brivobex.jmsc.ui.views.RichEditText;

import java.util.ArrayList;

final class ContactPickerLoadTask extends FragmentTask {
    final String title; 
    final int choiceType;
    long[] contactIds;
    String[] contactLabels;

    protected ContactPickerLoadTask(Fragment owner, String title, int choiceType) {
        super(owner);
        this.title = title;
        this.choiceType = choiceType;
    }

    @Override
    protected void onBeforeExecute() {
        progressDialog.setMessage(StringRes.loading);
    }
    
    @Override
    protected void onSuccess(Object none) {
        showContacts((Void) none);
    }

    @Override
    public void doNothing() {
    }
    
    /**
     * Count example for choice type 2 with three templates and a non-empty editor: the count is 5.
     * Indexes 0 to 2 hold the templates, 3 holds the text option and 4 holds the list option. With
     * no templates and no text, the count stays 0, the arrays stay null and showContacts shows the
     * toast.
     */
    protected Void loadContacts(Void...params) {
        ArrayList<RecipientKey> list = TemplateTable.getHelper().getTemplates();
        // The cast fails with ClassCastException if the task was started from any other fragment
        // type.
        final MessageComposerFragment owner = (MessageComposerFragment) getFragment();
        final boolean haveText = owner.editor.length() > 0;
        int count = list.size();
        
        // choice type 2 also offers entries for the current text and the list
        if (choiceType == 2) {
            if (haveText) 
                ++count;
            // The list option is offered only when at least one template exists.
            if (!list.isEmpty())
                ++count;
        }
        if (count > 0) {
            final RichEditText editText = owner.editor;
            final String prefix = editText.getPrefix(); 
            final String suffix = editText.getSuffix();
            int i = 0;
            Bundle infoDict = new Bundle();
            contactIds = new long[count];
            contactLabels = new String[count];
            for (RecipientKey key : list) {
                contactIds[i] = key.getId();
                // Each label is the template name with its fields expanded, using the editor's own
                // prefix and suffix markers.
                contactLabels[i] = RichEditText.formatFields(key.getName(), InfoField.BY_NAME, prefix, suffix, infoDict);
                ++i;
            }
            if (choiceType == 2) {
                if (haveText) {
                    // The extra entries use the negated absolute value of a string resource id, so
                    // their ids are never positive.
                    contactIds[i] = -Math.abs(StringRes.text_option);
                    contactLabels[i] = getString(StringRes.text_option);
                    ++i;
                }
                if (!list.isEmpty()) {
                    contactIds[i] = -Math.abs(StringRes.list_option);
                    contactLabels[i] = getString(StringRes.list_option);
                }
            }
        }
        return null;
    }
    
    protected void showContacts(Void none) {
        super.onSuccess(none);
        if (contactLabels != null) {
            LongChoiceDialogFragment list = new LongChoiceDialogFragment();
            list.setTitle(title);
            list.setItems(contactIds, contactLabels);
            // choiceType is passed as the request code so the receiver can tell which picker
            // answered.
            list.showForFragment(getFragment(), choiceType);
        }
        else {
            Toast.makeText(BaseApplication.getInstance(), StringRes.nothing_to_choose, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object runInBackground(Object... params) {
        return loadContacts((Void[]) params);
    }
}
