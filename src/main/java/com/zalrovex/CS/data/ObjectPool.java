package com.zalrovex.CS.data;

import com.zalrovex.lib.ui.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Static, unsynchronized free list of nodes, handed out oldest first.
 */
public final class ObjectPool {
	private static List pool = new ArrayList();

	public static Node obtain(Node parent) {
		Node entity = null;
		if (pool.isEmpty()) {
			entity = new Node(null);
		} else {
			entity = (Node) pool.get(0);
			if (entity != null) {
				// A reused node is reset before it copies from parent.
				entity.reset();
				pool.remove(0);
			}
		}

		if (entity != null) {
			entity.copyFrom(parent);
		}

		return entity;
	}

	public static void recycle(Node entity) {
		pool.add(entity);
	}
}
