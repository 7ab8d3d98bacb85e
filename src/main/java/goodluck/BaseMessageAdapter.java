/*
 * Shared base for message list adapters. It starts a contact data cache and a photo cache that
 * call back into the adapter, and it reloads or restarts the host fragment's list when they or the
 * data change. release must be called to stop both caches.
 */
package goodluck;

import android.view.LayoutInflater;

import java.util.Set;

public abstract class BaseMessageAdapter extends SelectionCursorAdapter
        implements DataChangeListener, UpdateListener {
    protected final LayoutInflater inflater;
    protected final ContactDataCache contactCache;
    protected final ContactPhotoByPhone photoCache;
    protected final TaskListFragment<?> host;
    /**
     * Read once from AppPreferences at construction, so later preference changes do not reach this
     * adapter.
     */
    protected final boolean enabled;

    @Override
    public void release() {
        this.contactCache.stop();
        this.photoCache.stop();
    }

    public void refreshHost() {
        this.host.reloadList();
    }

    @Override
    public void onChanged() {
        this.host.restartLoader();
    }

    public BaseMessageAdapter(final TaskListFragment<?> host,
            final Set<Long> selectedIds) {
        super(host.getActivity(), selectedIds);

        this.host = host;
        this.enabled = AppPreferences.isConfirmEnabled();
        // mContext is set by the super call, so this line must follow it.
        this.inflater = LayoutInflater.from(this.mContext);

        this.contactCache = new ContactDataCache(false, false, false);

        this.contactCache.setListener(this);
        this.contactCache.start();

        this.photoCache = new ContactPhotoByPhone(false);
        this.photoCache.setListener(this);
        this.photoCache.start();
    }

    @Override
    public void onUpdate() {
        refreshHost();
    }

}
