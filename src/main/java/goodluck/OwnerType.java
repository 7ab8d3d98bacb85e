/*
 * Kind of owner a dialog has; fromOrdinal maps any out-of-range ordinal to NONE.
 */
package goodluck;

 public enum OwnerType {
		  FRAGMENT, NONE, VIEW;

		  static OwnerType fromOrdinal(int index) {
		    return (index >= 0 && index < values().length ? values()[index] : NONE);
		  }
		}
