/*
 * Builds a list of info-field names and formatted values in the background and then shows them in
 * a string choice dialog on the owning fragment. runInBackground hands off to loadChoices, which
 * fills the two parallel arrays. onSuccess hands off to showChoices, which reads those arrays on
 * completion. If choiceType maps to none of the known field groups, the arrays stay null and no
 * dialog appears.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class ChoiceLoadTask extends FragmentTask {
    final int choiceType;
    final String title;
    String[] choiceNames;
    String[] choiceValues;

    protected ChoiceLoadTask(Fragment owner, int choiceType, String title) {
        super(owner);
        this.choiceType = choiceType;
        this.title = title;
    }

    @Override
    protected void onBeforeExecute() {
        progressDialog.setMessage(StringRes.loading);
    }

    @Override
    protected void onSuccess(Object none) {
        showChoices((Void) none);
    }

    @Override
    public void doNothing() {
    }
    
    /**
     * Selects a field group by the mapped choice type. Index i of choiceNames and choiceValues
     * describes the same field.
     */
    protected Void loadChoices(Void...params) {
        InfoField[] fields = null;
        // choice types are compared by their resolved resource ids
        switch (ResourceIdMap.getMappedId(choiceType)) {
        case 273678338: fields = InfoField.values(); break;
        case 273678339: fields = FieldGroups.CONTACT_FIELDS; break;
        case 273678340: fields = FieldGroups.DATE_FIELDS; break;
        case 273678341: fields = FieldGroups.TIME_FIELDS; break;
        case 273678342: fields = FieldGroups.PRESET_DATE_FIELDS; break;
        case 273678343: fields = FieldGroups.LOCATION_FIELDS; break;
        case 273678344: fields = FieldGroups.ADDRESS_FIELDS; break;
        case 273678345: fields = FieldGroups.LAT_FIELDS; break;
        case 273678346: fields = FieldGroups.LON_FIELDS; break;
        }
        if (fields != null) {
            this.choiceNames = new String[fields.length];
            this.choiceValues = new String[choiceNames.length];
            // A single empty Bundle is shared across every formatWithUnit call, so no field gets
            // per-field data when it is formatted.
            Bundle b = new Bundle();
            for (int i = 0; i < this.choiceNames.length; i++) {
                InfoField fld = fields[i];
                this.choiceNames[i] = fld.name();
                this.choiceValues[i] = fld.formatWithUnit(b);
            }
        }
        return null;
    }
    
    protected void showChoices(Void none) {
        // The base success handling runs before the dialog is built.
        super.onSuccess(none);
        if (choiceValues != null) {
            StringChoiceDialogFragment list = new StringChoiceDialogFragment();
            list.setTitle(title);
            list.setItems(choiceNames, choiceValues);
            // The dialog answers the owning fragment with request code 1.
            list.showForFragment(getFragment(), 1); // /TODO/ Hardcoded ID
        }
    }

    @Override
    protected Object runInBackground(Object... params) {
        return loadChoices((Void[]) params);
    }
}
