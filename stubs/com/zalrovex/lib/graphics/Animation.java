package com.zalrovex.lib.graphics;

import com.zalrovex.lib.sprite.Animator;

/**
 * Engine stand-in: another name of the one animation renderer (see ui.AnimationRenderer).
 */
public abstract class Animation extends Animator {
	protected Animation(String name, int action) {
		super(name, action);
	}
}
