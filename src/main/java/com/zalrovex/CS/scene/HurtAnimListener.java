/*
 * Animation-end listener that hides the playerHurtView of the scene it was made for and returns
 * true.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.sprite.AnimationListener;

/**
 * The player's hurt animation is over: it is hidden.
 */
final class HurtAnimListener implements AnimationListener {
	final GameScene scene;

	HurtAnimListener(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final boolean onAnimationEnd() {
		scene.playerHurtView.setVisible(false);
		return true;
	}
}
