package com.zalrovex.lib.actor;

import com.zalrovex.lib.ui.Node;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Engine stand-in: a node that takes part in battle, with a unique id; its stats are the node's
 * data array (see sprite.Sprite, the one node class).
 */
public class Actor extends Node {
	private static final AtomicInteger ids = new AtomicInteger();
	public final int id = ids.incrementAndGet();

	public Actor(Node parent) {
		super(parent);
	}
}
