/*
 * Caches values keyed by T1 behind soft references and loads misses in one of two ways: get loads
 * on the calling thread, and getAsync queues the key for a background AsyncTask worker. Subclasses
 * supply loadImage. loadAndCache either stores a non-null result or records the key in the missing
 * set, after which get and getAsync stop asking for it. start launches the worker, which takes
 * keys one at a time, loads those that are absent or collected, and notifies the listener once the
 * queue drains. stop cancels the task and offers defaultKey so a blocked take returns and the loop
 * can exit.
 */
package goodluck;

import android.os.AsyncTask;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AsyncImageCache<T1, T2> extends AsyncTask<Void, Void, Void> {

	/**
	 * Soft references let the garbage collector reclaim values under memory pressure; every reader
	 * treats a cleared reference the same as a miss.
	 */
	private final ConcurrentHashMap<T1, SoftReference<T2>> cache = new ConcurrentHashMap<T1, SoftReference<T2>>();
	/**
	 * Duplicate keys may be queued; when the worker reaches a repeat whose value is already
	 * cached, it skips the load.
	 */
	private final LinkedBlockingQueue<T1> pending = new LinkedBlockingQueue<T1>();
	// Filled by the worker and read by callers of get and getAsync on other threads.
	private final Set<T1> missing = Collections.synchronizedSet(new HashSet<T1>());
	private UpdateListener listener;
	private final int priority;
	/**
	 * True only while doInBackground is between its start and its cleanup.
	 */
	private boolean running = false;
	/**
	 * Offered by stop only to wake the worker; cancel runs first, so the worker sees isCancelled
	 * after taking it and drops it.
	 */
	private final T1 defaultKey;

	public AsyncImageCache(T1 defaultKey, int priority) {
		
		this.defaultKey = defaultKey;
		this.priority = priority;
	}

	protected abstract T2 loadImage(T1 key);

	@Override
	protected Void doInBackground(Void... unused) {
		
		ThreadNamer.nameThread(this, TaskState.STARTED);
		running = true;
		
		// The two contact photo subclasses pass 1, which is Thread.MIN_PRIORITY, so their loads
		// yield to other threads.
		if (priority != Thread.NORM_PRIORITY) {
			Thread.currentThread().setPriority(priority);
		}

		// cancel(true) interrupts a blocked take; the swallowed InterruptedException brings
		// control back here, where this condition ends the loop.
		while (!isCancelled()) {

			try {
				
				// Blocks until a key arrives; stop offers defaultKey to unblock it.
				T1 key = pending.take();
				// Any key taken after cancellation, including the defaultKey from stop, is dropped
				// without loading.
				if (isCancelled()) {
					continue;
				}

				SoftReference<T2> value = cache.get(key);
				
				// A null from value.get() means the collector cleared the bitmap, so it is loaded
				// again.
				if (value == null || value.get() == null) {
					loadAndCache(key);
				}
				
				// Notifying only when the queue is empty turns a burst of, say, 20 queued keys
				// into one update; publishProgress delivers it through onProgressUpdate on the UI
				// thread.
				if (listener != null && pending.isEmpty()) {
					publishProgress();
				}
			} catch (InterruptedException e) { }
		}

		// Drops keys queued after cancellation and releases cached values; the missing set keeps
		// its entries.
		pending.clear();
		cache.clear();
		running = false;
		ThreadNamer.nameThread(this, TaskState.FINISHED);
		
		return null;
	}

	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}

	/**
	 * Returns at once with the cached value or null; on a miss the key is queued, and the caller
	 * learns of the load through the listener and calls again.
	 */
	public T2 getAsync(T1 key) {

		T2 image = null;
		SoftReference<T2> reference = cache.get(key);

		if (reference != null) {
			image = reference.get();
		}

		if (image == null && !missing.contains(key)) {

			pending.offer(key);
		}

		return image;
	}

	/**
	 * On a miss this loads on the caller's thread and returns the result, or null if loadImage
	 * gives null.
	 */
	public T2 get(T1 key) {

		T2 image = null;
		SoftReference<T2> reference = cache.get(key);

		if (reference != null) {
			image = reference.get();
		}

		if (image == null && !missing.contains(key)) {

			image = loadAndCache(key);
		}

		return image;
	}
	
	/**
	 * Shared by get and the worker, so both fill the same cache and missing set.
	 */
	private T2 loadAndCache(T1 key) {
		
		T2 image = loadImage(key);
		
		if (image != null) {
			cache.put(key, new SoftReference<T2>(image));
		} else {
			missing.add(key);
		}
		
		return image;
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {

		listener.onUpdate();
	}
	
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * An AsyncTask can execute only once, so a stopped cache cannot be started again.
	 */
	public void start() {
		AsyncTaskCompat.executeAsyncTask(this, new Void[0]);
	}
	
	public void stop() {
		
		cancel(true);
		// wakes the worker blocked in take() so it can see the cancellation
		pending.offer(defaultKey);
	}
	
	public void noOp() { }
}
