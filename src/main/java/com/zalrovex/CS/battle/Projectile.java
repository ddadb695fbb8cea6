/*
 * EnemyController creates these with an animation id from the "UI_game" set and adds them to
 * GameScene.projectiles. A caller then drives grow until isFinished reports true.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.lib.graphics.AnimationLoader;

/**
 * Projectile sprite that scales up and drifts each step until it passes its maximum scale.
 */
public final class Projectile extends com.zalrovex.lib.graphics.Sprite {
	private final float initialScale = 0.5F;
	private final float maxScale = 4.0F;
	private float scale = initialScale;
	private boolean finished;

	public Projectile(final int effectId, final int x, final int y) {
		super(null);
		setAnimation(AnimationLoader.load("UI_game", effectId));
		((com.zalrovex.lib.graphics.Animation) animation).setFrameDuration(0.2F);
		setPosition(x, y);
		setScale(scale, scale);
	}

	public final void grow() {
		// From 0.5 in steps of 0.05, the scale passes 4.0 after about 70 calls. Each earlier call
		// moves the sprite 0.1 in x and 4 in y, roughly 280 in y overall. The final call only sets
		// finished and leaves scale and position as they were.
		scale += 0.05F;
		if (scale <= maxScale) {
			setScale(scale, scale);
			setPosition(x - 0.1F, y + 4.0F);
		} else {
			finished = true;
		}
	}
	public final float getScale() { return scale; }
	public final boolean isFinished() { return finished; }
}
