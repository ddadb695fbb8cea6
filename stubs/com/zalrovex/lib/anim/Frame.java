package com.zalrovex.lib.anim;

/**
 * Engine stand-in: the size of one animation frame.
 */
public final class Frame {
	private final int width;
	private final int height;

	public Frame(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
