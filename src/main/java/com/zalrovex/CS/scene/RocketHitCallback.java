/*
 * Tween callback for the rocket's arrival. It explodes the rocket against the enemy list with TRUE
 * and against the drop list with FALSE. Only after both lists are handled does it clear the
 * rocket.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The rocket has reached the crosshair: everything near it is hit, then the rocket is gone.
 */
final class RocketHitCallback implements TweenCallback {
	final GameScene scene;

	RocketHitCallback(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
		GameScene.explodeRocket(scene, scene.enemies, Boolean.TRUE);
		GameScene.explodeRocket(scene, scene.dropList, Boolean.FALSE);
		GameScene.clearRocket(scene);
	}
}
