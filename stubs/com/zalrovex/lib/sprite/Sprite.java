package com.zalrovex.lib.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.Globals;
import com.zalrovex.lib.ui.Renderer;

/**
 * Engine stand-in: the one node class of the engine (ui.Node, actor.Actor, entity.GameObject and
 * graphics.Sprite build on it). It holds the position, size, origin, scale, rotation, colour,
 * visibility, one data array (also named stats and attributes) and one renderer (also named
 * animator and animation). Drawing advances the renderer by one frame and tells the end listener
 * when a play-once animation ends; nothing is painted.
 */
public class Sprite {
	public float x;
	public float y;
	public float originX;
	public float originY;
	public float rotation;
	public float scaleX = 1.0F;
	public float scaleY = 1.0F;
	public int width;
	public int height;
	public int color = -1;
	public short type;
	public String name;
	public short[] data;
	public short[] stats;
	public short[] attributes;
	public Renderer renderer;
	public Renderer animator;
	public Renderer animation;
	protected volatile boolean visible = true;
	private final AnimationListener[] listeners = new AnimationListener[4];

	public Sprite(short[] data) {
		setData(data);
	}

	public final void setData(short[] data) {
		this.data = data;
		this.stats = data;
		this.attributes = data;
	}

	public void setRenderer(Renderer renderer) {
		useRenderer(renderer);
		if (renderer != null && width == 0 && height == 0) {
			width = renderer.getWidth();
			height = renderer.getHeight();
		}
	}

	public final void setAnimation(Renderer renderer) {
		setRenderer(renderer);
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public float getDrawX() {
		return x;
	}

	public float getDrawY() {
		return y;
	}

	public final float getTopY() {
		return y;
	}

	public final float getPositionY() {
		return y;
	}

	public final float getCenterX() {
		return getDrawX() + width / 2.0F;
	}

	public final float getCenterY() {
		return getDrawY() + height / 2.0F;
	}

	public final void syncPosition(Sprite other) {
		setPosition(other.x, other.y);
	}

	/** Scales the node and keeps it centred on (centerX, centerY) of its parent. */
	public final void scaleAround(float centerX, float centerY, float scaleX, float scaleY) {
		setScale(scaleX, scaleY);
		setPosition(centerX - width * scaleX / 2.0F, centerY - height * scaleY / 2.0F);
	}

	public final void setListener(int event, AnimationListener listener) {
		listeners[event] = listener;
	}

	public final void setEventListener(int event, AnimationListener listener) {
		setListener(event, listener);
	}

	public final void draw(SpriteBatch batch) {
		draw(batch, x, y);
	}

	public void draw(SpriteBatch batch, float drawX, float drawY) {
		Renderer current = renderer;
		if (current != null) {
			if (current.update(Globals.delta)) {
				AnimationListener listener = listeners[2];
				if (listener != null && listener.onAnimationEnd() && listeners[2] == listener) {
					listeners[2] = null;
				}
			}
			current.draw(batch, this, drawX, drawY);
		}
	}

	/** Copies the state of another node; the renderer and the data array are copied, not shared. */
	public void copyFrom(Sprite source) {
		x = source.x;
		y = source.y;
		originX = source.originX;
		originY = source.originY;
		rotation = source.rotation;
		scaleX = source.scaleX;
		scaleY = source.scaleY;
		width = source.width;
		height = source.height;
		color = source.color;
		type = source.type;
		name = source.name;
		visible = source.visible;
		setData(source.data == null ? null : source.data.clone());
		useRenderer(source.renderer == null ? null : source.renderer.copy());
	}

	/** The one renderer, under each of its three names. */
	private void useRenderer(Renderer renderer) {
		this.renderer = renderer;
		this.animator = renderer;
		this.animation = renderer;
	}

	public void reset() {
		x = y = originX = originY = rotation = 0.0F;
		scaleX = scaleY = 1.0F;
		color = -1;
		visible = true;
		for (int i = 0; i < listeners.length; i++) {
			listeners[i] = null;
		}
	}
}
