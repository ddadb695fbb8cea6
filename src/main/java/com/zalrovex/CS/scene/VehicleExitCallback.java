/*
 * Tween callback for the vehicle's exit. Its onEvent does nothing, so the tween simply ends.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The vehicle has driven off after the last wave. The level's end is already under way (endWave),
 * so there is nothing left to do.
 */
final class VehicleExitCallback implements TweenCallback {
	final GameScene scene;

	VehicleExitCallback(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
	}
}
