/*
 * Plays the tutorial level S101 on a fresh save, acting on each step view as it appears and
 * checking the saved step after each. The steps only advance in order, and input stays off until
 * the weapon switch in step 8. A finished tutorial leaves step 11 saved, so entering again runs
 * the level normally. The second test checks that the pause and shop popups freeze S102.
 */
package com.zalrovex.CS.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrovex.CS.GameTestSupport;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial in the test level S101, and the HUD's popups in S102 (src/test/resources/assets/scenes). */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndPopupTest extends GameTestSupport {
	private GameScene scene;

	private GameObject enemyAtStop() {
		playUntil("an enemy at its stop", 15000, () -> !scene.enemies.isEmpty() && scene.enemies.get(0).x >= scene.enemies.get(0).data[1] - 30);
		return scene.enemies.get(0);
	}

	/**
	 * Waits up to 15000 of play for a step's view to become visible.
	 */
	private void waitForStep(String view) {
		playUntil(view, 15000, () -> node(view).isVisible());
	}

	@Test
	public void everyTutorialStepShowsAndAdvancesOnce() {
		start();
		tap(167, 300);
		scene = (GameScene) screen();
		assertTrue(scene.tutorialActive);
		assertFalse(scene.inputEnabled);
		// The level is held while step 4 is shown, so no enemy has spawned after 300 more of play.
		waitForStep("gameform_step4");
		play(300);
		assertTrue("paused until step 4 is read", scene.enemies.isEmpty());
		tap("gameform_step4");
		assertEquals(4, GameData.saveData.getTutorialStep());

		waitForStep("gameform_step5");
		tap("gameform_step5");
		assertEquals(5, GameData.saveData.getTutorialStep());
		assertTrue(node("gameform_step6").isVisible());
		GameObject soldier = enemyAtStop();
		// Aiming near the soldier, offset by 20 and 15, completes step 6 without firing. Step 7
		// then completes when the shots kill wave 1.
		aim(scene.currentCross, soldier.getCenterX() + 20, soldier.getCenterY() + 15);
		assertEquals(6, GameData.saveData.getTutorialStep());
		assertTrue(node("gameform_step7").isVisible());
		holdFire("wave 1 is shot and step 7 done", () -> !node("gameform_step7").isVisible());
		assertEquals(7, GameData.saveData.getTutorialStep());

		waitForStep("gameform_step8");
		// Step 8 is completed by the weapon-switch button, which also turns input on.
		tap(560, 445);
		assertEquals(8, GameData.saveData.getTutorialStep());
		assertTrue(scene.inputEnabled);
		soldier = enemyAtStop();
		aim(scene.currentCross, soldier.getCenterX(), soldier.getCenterY());
		holdFire("wave 2 is shot", () -> GameScene.getKillCount() == 2);

		waitForStep("gameform_step9");
		// The tutorial supplies the one grenade that step 9 asks the player to throw.
		assertEquals(1, GameData.saveData.getGrenadeCount());
		tap(774, 290);
		assertEquals(9, GameData.saveData.getTutorialStep());
		playUntil("the grenade kills wave 3", 10000, () -> GameScene.getKillCount() == 3);

		waitForStep("gameform_step10");
		GameObject boss = scene.enemies.get(0);
		tap("gameform_step10");
		assertEquals(10, GameData.saveData.getTutorialStep());
		playUntil("the boss at its stop", 10000, () -> boss.x >= 300);
		aim(scene.currentCross, boss.getCenterX(), boss.getCenterY());
		// Shooting the boss down to half HP starts VS mode, announced by a popup. Once it is
		// dismissed, step 11 replaces the car HP bar with the player life display.
		holdFire("the boss at half HP turns on the player", () -> scene.vsMode);
		playUntil("VS mode", 5000, () -> ViewManager.getPopup() != null);
		tap("dialog_ok");
		waitForStep("gameform_step11");
		assertTrue(node("gameform_playerlife").isVisible());
		assertFalse(node("gameform_carhpbar").isVisible());
		tap("gameform_step11");
		assertEquals(11, GameData.saveData.getTutorialStep());
		assertTrue(scene.inputEnabled);

		// The boss leaves past the left edge and comes back into sight near it, so it is shot with
		// the cross at x 10.
		playUntil("the boss flees", 10000, () -> boss.x <= -boss.width);
		playUntil("the boss comes back into sight", 15000, () -> boss.x > -150);
		aim(scene.currentCross, 10, boss.getCenterY());
		holdFire("the boss is shot", () -> scene.won);
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);

		// The saved step stays at 11, so the same slot now opens without the tutorial and with
		// input on.
		tap(167, 300);
		assertFalse("a second play runs without the tutorial", ((GameScene) screen()).tutorialActive);
		assertTrue(((GameScene) screen()).inputEnabled);
	}

	/**
	 * Each popup opens over a running S102 with a soldier on screen. The soldier's x and data[14]
	 * must not change while the popup is open, and must change within 2000 of play after it
	 * closes.
	 */
	@Test
	public void pauseAndShopPopupsHoldTheLevelUntilClosed() {
		start();
		GameData.setTutorialStep((short) 11);
		Storage.putString("sceneName", "S101");
		GameData.unlockNextLevel();
		tap(300, 300);
		scene = (GameScene) screen();
		// 3300 of play brings in the first soldier, so enemies.get(0) has an enemy to read.
		play(3300);
		for (String[] popup : new String[][] { { "gameform_pause", "pause", "pause_resume" }, { "gameform_shop", "shop", "shop_close" } }) {
			tap(popup[0]);
			assertEquals(popup[1], ViewManager.getPopup().name);
			play(100);
			GameObject soldier = scene.enemies.get(0);
			float x = soldier.x;
			short charge = soldier.data[14];
			play(500);
			assertEquals("the level does not advance", x, soldier.x, 0.0F);
			assertEquals(charge, soldier.data[14]);
			tap(popup[2]);
			assertEquals(null, ViewManager.getPopup());
			playUntil("the level runs again", 2000, () -> soldier.x != x || soldier.data[14] != charge);
		}
	}
}
