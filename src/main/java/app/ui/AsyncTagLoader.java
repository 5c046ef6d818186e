/*
 * One background worker thread handles tag-load requests in FIFO order. enqueue adds a request
 * unless the same target already has one waiting or running, which pending tracks. The worker
 * waits on queue, takes the head, asks the subclass canLoad, then calls the target's prepare and
 * onLoad, and finally clears the target from pending. The queue object is the lock for queue,
 * pending and stopped, and stop makes the worker return at its next check.
 */
package app.ui;

import android.os.Process;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音乐标签加载器
 * 
 */
public abstract class AsyncTagLoader {
	public static class LoadRequest {
		LoadRequest(int position, TagLoadTarget target, View view) {
			this.position = position;
			this.target = target;
			this.view = view;
		}

		public boolean active = true;
		public int position;
		public TagLoadTarget target;
		public View view;
	}

	private final ArrayList<LoadRequest> queue = new ArrayList<LoadRequest>();
	/**
	 * Maps each target to the position of its queued or running request; a present key blocks
	 * further requests for that target, using its equals and hashCode.
	 */
	private final Map<TagLoadTarget, Integer> pending = new HashMap<TagLoadTarget, Integer>();

	private String threadName = "MusicTagLoader";
	private Thread worker;
	LoadRequest current;
	private boolean stopped;

	public AsyncTagLoader() {
		this(null);
	}

	public AsyncTagLoader(String tn) {
		if (tn != null) {
			threadName = tn;
		}
		// The worker runs from construction on, so requests can be enqueued at once.
		startWorker();
	}

	public void enqueue(int position, TagLoadTarget target, View view) {

		if (target == null) {
			return;
		}

		if (worker == null) {
			startWorker();
		}

		synchronized (queue) {
			LoadRequest load = new LoadRequest(position, target, view);
			// reference checking
			final Integer loadingPos = pending.get(load.target);
			// Example: enqueue(3, t, v) and then enqueue(7, t, v2) before t is done, and the
			// second call is dropped, so the load uses position 3 and view v.
			if (loadingPos == null) {
				queue.add(load);
				pending.put(load.target, position);
				queue.notifyAll();
			}
		}
	}

	/** Ends the worker once it is done with the request in hand; call it when the loader is discarded. */
	public void stop() {
		synchronized (queue) {
			stopped = true;
			queue.notifyAll();
		}
	}

	protected abstract boolean canLoad(LoadRequest load);

	protected abstract boolean onLoad(LoadRequest load);

	private void startWorker() {
		if (worker != null) {
			return; // already start worker
		}

		// Cleared before the thread starts so that an earlier stop does not end the new worker at
		// once.
		stopped = false;

		Thread t = new Thread(new LoaderThread());
		t.setName(threadName);
		worker = t;
		t.start();
	}

	private class LoaderThread implements Runnable {

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

			while (true) {
				synchronized (queue) {
					if (stopped) {
						return;
					} else if (queue.isEmpty()) {
						try {
							// Woken by enqueue or stop; an interrupt is ignored and the loop
							// re-checks stopped and emptiness.
							queue.wait();
						} catch (InterruptedException e) {

						}
						continue;
					}
					// Removed under the lock but processed outside it, so enqueue is not blocked
					// while a load runs.
					current = queue.remove(0);
				}
				TagLoadTarget pt = current.target;
				// When canLoad refuses, the request is dropped without loading but its target is
				// still cleared from pending below.
				if (canLoad(current)) {
					try {
						pt.prepare();
						onLoad(current);
					} catch (Exception e) {
						// Exceptions from prepare or onLoad are printed so the worker keeps
						// serving later requests.
						e.printStackTrace();
					}
				}
				synchronized (queue) {
					// Only after this removal can the same target be enqueued again.
					pending.remove(pt);
				}
				current = null;
			}
		}
	}
}
