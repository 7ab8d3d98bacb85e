/*
 * Result entry saying a contact lacks one field; its sort key, contact key plus "_" plus field
 * name, keeps a contact's entries together and ordered by field name.
 */
package goodluck;

final class FieldContactEntry extends SortableEntry {
    final String sortKey;
    final String contactKey;
    final InfoField field;

    FieldContactEntry(String contactKey, InfoField field) {
        sortKey = contactKey + "_" + field.name();
        this.contactKey = contactKey;
        this.field = field;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    @Override
    public String toString() {
        return FlowApplication.getFlowApplication().getString(StringRes.contact_missing_field, contactKey, field.defaultText());
    }

}
