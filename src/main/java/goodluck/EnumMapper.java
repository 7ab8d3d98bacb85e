/*
 * Builds a read-only lookup from each enum constant's value field to the constant, by reflection;
 * every enum here builds its valueMap with it.
 */
package goodluck;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

final class EnumMapper {

	/*
	 * Maps each constant's public "value" field to the constant.
	 */
	@SuppressWarnings("unchecked")
	public final static <K, V extends Enum<V>> Map<K, V> enumValueMap(final Class<V> enumClass) {
		final Map<K, V> map = new HashMap<K, V>();
		
		try {
			final Field valueField = enumClass.getDeclaredField("value");
			
			for (final V type : EnumSet.allOf(enumClass)) {
				// Reflection boxes the int field into an Integer, so keys suit Map<Integer, …>
				// lookups; if two constants shared a value, the later in declaration order would
				// win.
				map.put((K) valueField.get(type), type);
			}
		} catch (final Throwable e) {
			// Any failure, such as an enum without a value field, is logged, and the entries put
			// so far are still returned.
			AppLog.logErrorStackTrace(e);
		}
		
		return Collections.unmodifiableMap(map);
	}
}
