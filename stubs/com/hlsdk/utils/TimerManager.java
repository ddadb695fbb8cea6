package com.hlsdk.utils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's interval timer: a real timer on a background thread. Mode 1 fires once,
 * any other mode repeats; a repeat limit of 0 means no limit. Paused timers skip their ticks.
 */
public final class TimerManager {
	private static final Map<Short, Entry> timers = new ConcurrentHashMap<Short, Entry>();
	private static Timer timer;
	private static short nextId;

	private static final class Entry extends TimerTask {
		final short id;
		final ITimerCallback callback;
		final byte mode;
		final int limit;
		final Object data;
		volatile boolean paused;
		int count;

		Entry(short id, ITimerCallback callback, byte mode, int limit, Object data) {
			this.id = id;
			this.callback = callback;
			this.mode = mode;
			this.limit = limit;
			this.data = data;
		}

		@Override
		public void run() {
			if (paused) {
				return;
			}
			count++;
			callback.onTimesUp(id, data, count);
			if (mode == 1 || (limit > 0 && count >= limit)) {
				cancel();
				timers.remove(id);
			}
		}
	}

	public static synchronized short addEventListener(ITimerCallback callback, int intervalMs, byte mode, int limit, Object data) {
		if (timer == null) {
			timer = new Timer("TimerManager", true);
		}
		short id = ++nextId;
		Entry entry = new Entry(id, callback, mode, limit, data);
		timers.put(id, entry);
		timer.scheduleAtFixedRate(entry, intervalMs, intervalMs);
		return id;
	}

	public static void pause(short id) {
		Entry entry = timers.get(id);
		if (entry != null) {
			entry.paused = true;
		}
	}

	public static void resume(short id) {
		Entry entry = timers.get(id);
		if (entry != null) {
			entry.paused = false;
		}
	}

	public static synchronized void clear() {
		timers.clear();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
