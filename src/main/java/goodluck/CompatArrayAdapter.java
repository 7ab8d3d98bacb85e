package goodluck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;

/**
 * {@link ArrayAdapter} that provides support for Android-Compat features.
 * 
 * @param <T>
 *            Object type specific to this Adapter.
 */
public class CompatArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Constructor without initial items.
	 * 
	 * @param context
	 *            the context where the ListView associated with this ArrayAdapter is running
	 */
	public CompatArrayAdapter(final Context context) {
		super(context, IdConstants.itemLayout);
		setDropDownViewResource(IdConstants.dropDownLayout);
	}

	/**
	 * Constructor with initial items.
	 * 
	 * @param context
	 *            the context where the ListView associated with this ArrayAdapter is running
	 * @param objects
	 *            The objects to represent in the ListView.
	 */
	public CompatArrayAdapter(final Context context, final T... objects) {
		// Goes through the context-only constructor, so the drop-down resource is set before any
		// item is added.
		this(context);
		addAll(objects);
	}

	@SuppressLint("NewApi")
	@Override
	public void addAll(final Collection<? extends T> collection) {
		// ArrayAdapter.addAll exists only from Honeycomb. Older releases fall back to add(), one
		// item at a time.
		if (SdkVersions.hasHoneycomb) {
			super.addAll(collection);
		} else {
			for (T item : collection) {
				add(item);
			}
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void addAll(final T... items) {
		// Same version split for the varargs form.
		if (SdkVersions.hasHoneycomb) {
			super.addAll(items);
		} else {
			for (T item : items) {
				add(item);
			}
		}
	}
}
