package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.j;
import com.zalrovex.lib.sprite.Sprite;

/**
 * Engine stand-in: what a node draws with. Nothing is painted; the batch only counts the call.
 */
public abstract class Renderer {
	public static final int DEFAULT_SIZE = 32;

	/** Advances by delta seconds; true once when a play-once animation has just ended. */
	public boolean update(float delta) {
		return false;
	}

	public void draw(j batch, Sprite owner, float x, float y) {
		batch.draw(this, x, y);
	}

	public int getWidth() {
		return DEFAULT_SIZE;
	}

	public int getHeight() {
		return DEFAULT_SIZE;
	}

	public abstract Renderer copy();
}
