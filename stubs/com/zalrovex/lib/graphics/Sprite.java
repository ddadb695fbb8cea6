package com.zalrovex.lib.graphics;

import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: a node drawn by an animation (see sprite.Sprite, the one node class).
 */
public class Sprite extends Node {
	public Sprite(Node parent) {
		super(parent);
	}
}
