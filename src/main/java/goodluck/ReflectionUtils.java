package goodluck;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Small reflection and comparison helpers. The field swap walks a class and then each of its
 * superclasses in turn, exchanging every instance field value between two objects of exactly the
 * same runtime class.
 */
public class ReflectionUtils
{
	public static boolean equalsSafe(final Object oldObject,
			final Object newObject)
	{
		// Two nulls count as equal; a null first argument with a non-null second is not equal, and
		// equals is never called on null.
		return oldObject == newObject
				|| (oldObject != null && oldObject.equals(newObject));
	}

	public static boolean containsBoolean(final boolean[] values, final boolean value)
	{
		boolean contains = false;

		for (final boolean element : values)
		{
			if (value == element)
			{
				contains = true;
				break;
			}
		}

		return contains;
	}

	/**
	 * Only an exact class match is accepted, so an object paired with an instance of its subclass
	 * gives false and nothing is swapped.
	 */
	public static boolean swapFieldsIfSameClass(final Object first,
			final Object second)
	{
		final boolean success;
		if (first.getClass() == second.getClass())
		{
			success = swapDeclaredFields(first, second, first.getClass());
		}
		else
		{
			success = false;
		}
		return success;
	}

	private static boolean swapDeclaredFields(final Object first,
			final Object second, final Class<?> clazz)
	{
		boolean success;

		if (clazz != null)
		{
			success = true;

			for (final Field field : clazz.getDeclaredFields())
			{
				// Static fields are shared among all instances and are not swapped
				if (!Modifier.isStatic(field.getModifiers()))
				{
					field.setAccessible(true);
					
					try
					{
						final Object temp = field.get(first);
						field.set(first, field.get(second));
						field.set(second, temp);
					}
					catch (final Throwable t)
					{
						AppLog.logErrorWithTrace(
								"Field: " + field.getDeclaringClass().getCanonicalName() + '.' + field.getName(),
								t);
						// After a failure the remaining fields of this class are still swapped but
						// the superclasses are skipped, so the objects can end up partly swapped.
						success = false;
					}
				}
			}

			if (success)
			{
				success = swapDeclaredFields(first, second, clazz.getSuperclass());
			}
		}
		else
		{
			// Going past Object, whose superclass is null, ends the recursion as a success.
			success = true;
		}

		return success;
	}
}
