/*
 * Timer task that runs three steps in this order: it marks the scene's grenades ready, resets the
 * markers' tweened state and fades the grenade markers.
 */
package com.zalrovex.CS.scene;

import java.util.TimerTask;

/**
 * When the target markers have shrunk, the grenades start flying and the markers fade.
 */
final class GrenadeExplodeTask extends TimerTask {
	final GameScene scene;

	GrenadeExplodeTask(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		GameScene.markGrenadesReady(scene);
		GameScene.resetMarkersTweened(scene);
		GameScene.fadeGrenadeMarkers(scene);
	}
}
