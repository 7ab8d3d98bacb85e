/*
 * Reflective call: target object, method and symbolic argument kinds.
 */
package goodluck;

import java.lang.reflect.Method;

public final class MethodCall {
	public Object target;
	public Method method;
	public ArgKind[] args;
}
