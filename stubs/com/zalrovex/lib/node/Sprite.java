package com.zalrovex.lib.node;

import com.zalrovex.lib.graphics.Animation;

/**
 * Engine stand-in: the last name of the one animation renderer, and the class every animation is
 * made as, so that it can be used under each of its names (see ui.AnimationRenderer).
 */
public class Sprite extends Animation {
	public Sprite(String name, int action) {
		super(name, action);
	}

	@Override
	public Sprite copy() {
		Sprite copy = new Sprite(name, getAction());
		copy.copyState(this);
		return copy;
	}
}
