package com.badlogic.gdx.graphics.g2d;

/**
 * Stand-in for libGDX's sprite batch (kept under its obfuscated name). Nothing is drawn here: the
 * batch only counts the draw calls of one frame.
 */
public class j {
	public int drawCalls;

	public void draw(Object drawable, float x, float y) {
		drawCalls++;
	}
}
