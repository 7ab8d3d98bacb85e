/*
 * Base for senders that call methods reflectively, turning each symbolic argument kind into a
 * value from the constants map.
 */
package goodluck;

import java.util.HashMap;

public abstract class ReflectiveSmsSender extends SmsManagerSender {

	/**
	 * Filled with FALSE, NULL, TRUE and ZERO; subclasses can add further kinds.
	 */
	protected final HashMap<ArgKind, Object> constants;

	protected ReflectiveSmsSender() {
		super();
		this.constants = new HashMap<ArgKind, Object>();
		constants.put(ArgKind.FALSE, false);
		constants.put(ArgKind.NULL, null);
		constants.put(ArgKind.TRUE, true);
		constants.put(ArgKind.ZERO, 0);
	}

	protected final Object[] resolveArgs(MethodCall call) {
		final Object[] result = new Object[call.args.length];
		for (int i = 0; i < result.length; i++)
			result[i] = constants.get(call.args[i]);
		return result;
	}

	@Override
	public void noOp() {
	}
}
