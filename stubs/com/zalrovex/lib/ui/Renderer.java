package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.sprite.Sprite;

/**
 * Engine stand-in: what a node draws with. Nothing is painted.
 */
public abstract class Renderer {
	public static final int DEFAULT_SIZE = 32;

	/** Advances by delta seconds; true once when a play-once animation has just ended. */
	public boolean update(float delta) {
		return false;
	}

	public void draw(SpriteBatch batch, Sprite owner, float x, float y) {
	}

	public int getWidth() {
		return DEFAULT_SIZE;
	}

	public int getHeight() {
		return DEFAULT_SIZE;
	}

	public abstract Renderer copy();
}
