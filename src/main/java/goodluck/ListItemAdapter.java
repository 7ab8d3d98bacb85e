/*
 * List adapter over an in-memory ArrayList, where subclasses supply the views and each item's id
 * is its position.
 */
package goodluck;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListItemAdapter<T> extends BaseAdapter {
    private final ArrayList<T> items = new ArrayList<T>();

    /**
     * Adding does not notify observers; a list already on screen shows the item only after
     * notifyDataSetChanged.
     */
    public final void addItem(final T item) {
        this.items.add(item);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final T getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

}
