package com.zalrovex.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Engine stand-in for event tracking: no analytics service is reached, events are only kept in
 * order.
 */
public final class EventTracker {
	public static final List<Integer> tracked = new CopyOnWriteArrayList<Integer>();

	public static void track(int eventId) {
		tracked.add(eventId);
	}
}
