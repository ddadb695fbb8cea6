/*
 * Timer task that starts a one-second tween of tipView to x = GameConfig.CONF_SCREEN_WIDTH,
 * keeping its y, on the shared tween manager.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.Tween;

import com.zalrovex.CS.GameConfig;
import com.zalrovex.lib.Globals;

import java.util.TimerTask;

/**
 * The tip has been read: it slides off past the right edge, where the next tip comes in from.
 */
final class TipHideTask extends TimerTask {
	final GameScene scene;

	TipHideTask(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		Tween.to(scene.tipView, 0, 1.0F).target(GameConfig.CONF_SCREEN_WIDTH, scene.tipView.y).start(Globals.tweenManager);
	}
}
