/*
 * Tween callback for the bottom of the hand's move. It refreshes the gun name first, then moves
 * the hand back to scene.handY.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The hand is down: it takes the new gun and comes back up.
 */
final class WeaponSwitchCallback implements TweenCallback {
	final GameScene scene;

	WeaponSwitchCallback(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
		scene.refreshGunName();
		GameScene.moveHand(scene, scene.handY);
	}
}
