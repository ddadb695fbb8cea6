package com.zalrovex.lib;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;

import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.ui.LayoutLoader;

/**
 * Engine stand-in: shared state of the engine: the tween manager the frame loop updates, the
 * length of the current frame, and the scale from screen pixels to the 854x480 layout. Nodes are
 * tweened by position (type 0) and scale (type 1).
 */
public final class Globals {
	public static final int TWEEN_POSITION = 0;
	public static final int TWEEN_SCALE = 1;
	public static final TweenManager tweenManager = new TweenManager();
	public static volatile float delta = 1.0F / 60.0F;
	public static float scaleX = 1.0F;
	public static float scaleY = 1.0F;

	static {
		Tween.registerAccessor(Sprite.class, new TweenAccessor<Sprite>() {
			@Override
			public int getValues(Sprite target, int tweenType, float[] values) {
				values[0] = tweenType == TWEEN_SCALE ? target.scaleX : target.x;
				values[1] = tweenType == TWEEN_SCALE ? target.scaleY : target.y;
				return 2;
			}

			@Override
			public void setValues(Sprite target, int tweenType, float[] values) {
				if (tweenType == TWEEN_SCALE) {
					target.setScale(values[0], values[1]);
				} else {
					target.setPosition(values[0], values[1]);
				}
			}
		});
	}

	/** Loads the named resources for the screen that is being made. */
	public static void init(String[] resources) {
		LayoutLoader.load(resources);
	}
}
