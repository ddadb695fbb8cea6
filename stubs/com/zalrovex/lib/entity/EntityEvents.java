package com.zalrovex.lib.entity;

import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: the current screen's button handler. It is cleared whenever another screen is
 * shown, so a screen that wants its taps sets it when it is made.
 */
public final class EntityEvents {
	private static volatile EntityListener listener;

	public static void setListener(EntityListener entityListener) {
		listener = entityListener;
	}

	public static boolean tap(Node button) {
		EntityListener current = listener;
		return current != null && current.onTap(button);
	}
}
