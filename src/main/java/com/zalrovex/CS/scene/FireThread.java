/*
 * Background loop that calls GameScene.fire every 10 ms while scene.running holds; an interrupt
 * during the sleep calls stopRunning on the scene.
 */
package com.zalrovex.CS.scene;

/**
 * Fires while the fire button is held, until the scene stops; fire itself waits the weapon's
 * delay after each shot.
 */
final class FireThread implements Runnable {
	final GameScene scene;

	FireThread(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		while (scene.running) {
			GameScene.fire(scene);
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				GameScene.stopRunning(scene);
			}
		}
	}
}
