/*
 * Animation-end listener that hides scene.turretFireView and returns true.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.sprite.AnimationListener;

/**
 * The turret's shot animation is over: it is hidden.
 */
final class TurretFireListener implements AnimationListener {
	final GameScene scene;

	TurretFireListener(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final boolean onAnimationEnd() {
		scene.turretFireView.setVisible(false);
		return true;
	}
}
