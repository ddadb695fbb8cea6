package com.zalrovex.lib.ui;

import com.zalrovex.lib.anim.Frame;

/**
 * Engine stand-in: the one animation renderer, also named sprite.Animator, graphics.Animation and
 * node.Sprite (each extends the one before, and every animation is made as node.Sprite). An
 * animation is a named set of actions of FRAME_COUNT frames each (no art is loaded). Play modes:
 * 4 holds one frame, 2 plays once and then reports its end, any other mode loops.
 */
public abstract class AnimationRenderer extends Renderer {
	public static final int FRAME_COUNT = 4;
	public static final byte MODE_HOLD = 4;
	public static final byte MODE_ONCE = 2;

	public final String name;
	/** The frame data of this animation; the stand-in serves it from the renderer itself. */
	public final AnimationRenderer animation = this;
	private volatile short action;
	private volatile byte mode = 1;
	private volatile int frame;
	private volatile float frameDuration = 0.1F;
	private float elapsed;
	private volatile boolean ended;

	protected AnimationRenderer(String name, int action) {
		this.name = name;
		this.action = (short) action;
	}

	protected final void copyState(AnimationRenderer source) {
		mode = source.mode;
		frame = source.frame;
		frameDuration = source.frameDuration;
		ended = source.ended;
	}

	public final void setAction(short action) {
		this.action = action;
		this.frame = 0;
		this.elapsed = 0.0F;
	}

	public final short getAction() {
		return action;
	}

	public final byte getMode() {
		return mode;
	}

	public final int getFrameIndex() {
		return frame;
	}

	public final boolean isEnded() {
		return ended;
	}

	public final void play(byte mode, short[] frames) {
		this.mode = mode;
		this.frame = frames.length > 0 ? frames[0] : 0;
		this.elapsed = 0.0F;
		this.ended = false;
	}

	public final void setFrames(byte mode, short[] frames) {
		play(mode, frames);
	}

	public final void setProperty(byte mode, short[] frames) {
		play(mode, frames);
	}

	public final void setFrameDuration(float seconds) {
		this.frameDuration = seconds;
	}

	public final void setSpeed(float seconds) {
		setFrameDuration(seconds);
	}

	public final Frame getFrame(int index, boolean flipped) {
		return new Frame(getWidth(), getHeight());
	}

	@Override
	public final synchronized boolean update(float delta) {
		if (mode == MODE_HOLD || ended || frameDuration <= 0.0F) {
			return false;
		}
		elapsed += delta;
		while (elapsed >= frameDuration) {
			elapsed -= frameDuration;
			if (frame + 1 < FRAME_COUNT) {
				frame++;
			} else if (mode == MODE_ONCE) {
				ended = true;
				return true;
			} else {
				frame = 0;
			}
		}
		return false;
	}
}
