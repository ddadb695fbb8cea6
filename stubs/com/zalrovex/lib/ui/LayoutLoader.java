package com.zalrovex.lib.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Engine stand-in: loads the resources a level names before its first draw. No art exists here,
 * so loading only records the names.
 */
public final class LayoutLoader {
	private static final Set<String> loaded = Collections.synchronizedSet(new HashSet<String>());

	public static void load(String[] resources) {
		if (resources != null) {
			Collections.addAll(loaded, resources);
		}
	}

	public static boolean isLoaded(String resource) {
		return loaded.contains(resource);
	}
}
