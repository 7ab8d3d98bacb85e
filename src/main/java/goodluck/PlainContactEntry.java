/*
 * Result entry for a display name, with the name followed by "_" as its sort key, so it sorts
 * before that name's field entries.
 */
package goodluck;

final class PlainContactEntry extends SortableEntry {
    final String sortKey;
    final String displayName;

    PlainContactEntry(String displayName) {
        sortKey = displayName + "_";
        this.displayName = displayName;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    @Override
    public String toString() {
        return FlowApplication.getFlowApplication().getString(StringRes.contact_outside_region, displayName);
    }

}
