package goodluck;

import android.content.Context;

import java.util.Set;

public abstract class ExcludingCursorAdapter extends AbstractCursorAdapter {
    private final Set<Long> excludedIds;

    public ExcludingCursorAdapter(final Context context,
            final Set<Long> excludedIds) {
        super(context);
        this.excludedIds = excludedIds;
    }

    protected boolean containsId(final long id) {
        // The set is kept by reference, so the caller's later changes to it show up here.
        return excludedIds.contains(Long.valueOf(id));
    }

}
