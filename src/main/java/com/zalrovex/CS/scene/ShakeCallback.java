/*
 * Tween callback for the end of a shake. It puts the node's y back to 0 while keeping its x, then
 * calls activateVsMode, so VS mode starts with the node in place.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.ui.Node;

/**
 * The screen shake is over: the shaken node is put back and VS mode starts.
 */
final class ShakeCallback implements TweenCallback {
	final GameScene scene;
	final Node shaken;

	ShakeCallback(final GameScene scene, final Node shaken) {
		this.scene = scene;
		this.shaken = shaken;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
		shaken.setPosition(shaken.x, 0.0F);
		GameScene.activateVsMode(scene);
	}
}
