/*
 * Tween callback run when a money drop finishes rising: it hides the drop, then refreshes the
 * scene's money label and plays its pop.
 */
package com.zalrovex.CS.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The money drop has risen: it goes back to the pool and the money label shows the new gold.
 */
final class DropRiseCallback implements TweenCallback {
	final MoneyDrop drop;

	DropRiseCallback(final MoneyDrop drop) {
		this.drop = drop;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
		drop.setVisible(false);
		GameScene.refreshMoneyLabel();
		GameScene.popMoneyLabel();
	}
}
