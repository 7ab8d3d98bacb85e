package goodluck;

import android.content.Context;

import java.util.ArrayList;

/**
 * Version of an <code>ArrayAdapter</code> that keeps track of both the <code>String</code> to display and the values associated with them.
 */
public class EntryArrayAdapter<TEntryValue> extends CompatArrayAdapter<String> {
	/** Values associated with the entries. */
	private ArrayList<TEntryValue> values = new ArrayList<TEntryValue>();


	/**
	 * Sets the contents for the data entries.
	 * 
	 * @param context
	 *            The current context.
	 * @param entries
	 *            Objects to be displayed in the <code>ListView</code>.
	 * @param values
	 *            Values associated with the entries.
	 */
	public EntryArrayAdapter(final Context context, final String[] entries, final TEntryValue[] values) {
		// Entries and values live in two parallel lists. They line up by index only when both
		// arrays have the same length and later additions are paired.
		super(context, entries);
		addValues(values);
	}

	/**
	 * Adds a value to the list.
	 * 
	 * @param value
	 *            Value associated with the entry.
	 */
	public void addValue(final TEntryValue value) {
		this.values.add(value);
	}

	/**
	 * Adds an array of value to the list.
	 * 
	 * @param values
	 *            Array of values.
	 */
	public void addValues(final TEntryValue... values) {
		for (TEntryValue value : values) {
			addValue(value);
		}
	}

	/**
	 * Returns the value for an entry.
	 * 
	 * @param index
	 *            <code>ListView</code> entry number.
	 * @return Value associated with the entry.
	 */
	public TEntryValue getValue(final int index) {
		// index is a displayed entry position. It throws IndexOutOfBoundsException when no value
		// was added for that position.
		return this.values.get(index);
	}

	/**
	 * Returns the index of a particular value.
	 * 
	 * @param value
	 *            Value to find.
	 * @return Index, {@code -1} if not found.
	 */
	public int indexOfValue(final TEntryValue value) {
		// Matches with equals(). With duplicate values, the first position is returned.
		return this.values.indexOf(value);
	}

}
