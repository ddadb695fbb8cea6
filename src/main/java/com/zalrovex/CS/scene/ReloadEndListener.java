/*
 * Animation-end listener that hides the reload animation and reloads the current weapon. It then
 * refreshes the clip and reserve counts and restores the crosshair, aiming and the hand at
 * scene.handY.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.sprite.AnimationListener;

/**
 * At the end of the reload animation the clip is refilled from the reserve and aiming comes back.
 */
final class ReloadEndListener implements AnimationListener {
	final GameScene scene;

	ReloadEndListener(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final boolean onAnimationEnd() {
		GameScene.hideReloadAnimation(scene);
		scene.currentWeapon.reload();
		scene.updateChargeBullets();
		scene.refreshRestBullets();
		GameScene.showCross(scene);
		GameScene.enableAiming(scene);
		GameScene.moveHand(scene, scene.handY);
		return true;
	}
}
