package com.zalrovex.CS.data;

import com.zalrovex.lib.ui.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Static free list of nodes, handed out oldest first; the firing thread takes from it while the
 * render thread gives back.
 */
public final class ObjectPool {
	private static List pool = new ArrayList();

	public static synchronized Node obtain(Node template) {
		Node entity = null;
		if (pool.isEmpty()) {
			entity = new Node(null);
		} else {
			entity = (Node) pool.get(0);
			pool.remove(0);
			if (entity != null) {
				// A reused node is reset before it copies from template.
				entity.reset();
			}
		}

		if (entity != null) {
			entity.copyFrom(template);
		}

		return entity;
	}

	public static synchronized void recycle(Node entity) {
		pool.add(entity);
	}
}
