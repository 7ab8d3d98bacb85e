/*
 * Counts registered ids so a subclass can start work when the first id arrives and stop it when
 * the last one leaves. Both hooks run while the instance lock is held, and registering the same id
 * twice still counts it once.
 */
package goodluck;

import java.util.HashSet;

public abstract class ActiveIdTracker
{
	private final HashSet<Long> activeIds;

	public ActiveIdTracker()
	{
		super();
		activeIds = new HashSet<>();
	}

	public synchronized void register(long id)
	{
		if (activeIds.isEmpty())
		{
			onFirstActive();
		}
		activeIds.add(id);
	}

	public synchronized void unregister(long id)
	{
		activeIds.remove(id);
		if (activeIds.isEmpty())
		{
			onAllInactive();
		}
	}

	protected abstract void onAllInactive();

	protected abstract void onFirstActive();
}
