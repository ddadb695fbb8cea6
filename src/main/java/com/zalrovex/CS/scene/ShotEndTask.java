/*
 * Timer task that removes the oldest entry of scene.activeShots; nothing happens when the list is
 * empty.
 */
package com.zalrovex.CS.scene;

import java.util.TimerTask;

/**
 * A shot's time is up: the oldest shot leaves the scene, hit or not.
 */
final class ShotEndTask extends TimerTask {
	final GameScene scene;

	ShotEndTask(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		// Locks on the list itself, so other code that synchronizes on activeShots never sees it
		// half changed.
		synchronized (scene.activeShots) {
			if (!scene.activeShots.isEmpty()) {
				scene.activeShots.remove(0);
			}
		}
	}
}
