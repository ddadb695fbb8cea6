/*
 * Static hooks for the battle code. A hit refreshes the boss HP bar, but only while a GameScene is
 * the current screen. A kill refreshes the money label.
 */
package com.zalrovex.CS.game.events;

import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.view.ViewManager;

/**
 * Hits and kills reported by the battle code: the boss HP bar follows each hit, and a kill's gold
 * reward shows on the money label.
 */
public final class BattleEvents {
	public static void onEnemyHit() {
		if (ViewManager.getScreen() instanceof GameScene) {
			((GameScene) ViewManager.getScreen()).updateBossHp();
		}
	}

	public static void onEnemyKilled() {
		GameScene.refreshMoneyLabel();
	}
}
