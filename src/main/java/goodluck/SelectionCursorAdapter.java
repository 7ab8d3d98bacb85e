/*
 * Base for cursor adapters that mark rows as selected: the caller passes in a set of row ids, and
 * subclasses ask containsId while binding a row.
 */
package goodluck;

import android.content.Context;

import java.util.Set;

public abstract class SelectionCursorAdapter extends AbstractCursorAdapter {
    /**
     * Never replaced after construction; the adapter only reads it and never adds or removes ids.
     */
    private final Set<Long> selectedIds;

    public SelectionCursorAdapter(final Context context,
            final Set<Long> selectedIds) {
        super(context);
        this.selectedIds = selectedIds;
    }

    /**
     * The id is boxed, so the lookup compares Long values by equals rather than by reference.
     */
    protected boolean containsId(final long id) {
        // The set is kept by reference, so the caller's later changes to it show up here.
        return selectedIds.contains(Long.valueOf(id));
    }

}
