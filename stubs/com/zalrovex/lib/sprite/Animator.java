package com.zalrovex.lib.sprite;

import com.zalrovex.lib.ui.AnimationRenderer;

/**
 * Engine stand-in: the battle code's name for the one animation renderer (see AnimationRenderer).
 */
public abstract class Animator extends AnimationRenderer {
	protected Animator(String name, int action) {
		super(name, action);
	}
}
