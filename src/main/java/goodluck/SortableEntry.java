/*
 * Base for scan result entries, ordered by comparing their string sort keys.
 */
package goodluck;

abstract class SortableEntry implements Comparable<SortableEntry> {


    public abstract String getSortKey();

    @Override
    public int compareTo(SortableEntry another) {
        return compareKey(another);
    }

    public int compareKey(SortableEntry another) {
        return getSortKey().compareTo(another.getSortKey());
    }




}
