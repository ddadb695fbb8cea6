/*
 * Plays S102 from stage select to a won or a lost end. It checks the HUD labels, the gold reward,
 * grenades, the boss wave, and what the save and stage select show afterwards. The before-method
 * marks S101 as played so the second slot is open. Each test enters through enterLevel and reads
 * enemies from the scene's list once they reach their stop.
 */
package com.zalrovex.CS.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrovex.CS.GameTestSupport;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Plays the test level S102 (src/test/resources/assets/scenes) by touches. */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest extends GameTestSupport {
	private GameScene scene;

	/**
	 * Step 11 skips the tutorial. Storing S101 before unlockNextLevel opens S102, the level in the
	 * second slot.
	 */
	@Before
	public void openLevelTwo() {
		start();
		GameData.setTutorialStep((short) 11);
		Storage.putString("sceneName", "S101");
		GameData.unlockNextLevel();
	}

	private void enterLevel() {
		tap(300, 300);
		scene = (GameScene) screen();
		assertEquals("S102", Storage.getValue("sceneName"));
	}

	/**
	 * An enemy counts as stopped once its x is within 30 of the stop x held in data[1].
	 */
	private GameObject firstEnemyAtStop() {
		playUntil("an enemy at its stop", 15000, () -> !scene.enemies.isEmpty() && scene.enemies.get(0).x >= scene.enemies.get(0).data[1] - 30);
		return scene.enemies.get(0);
	}

	/**
	 * Weapon 8 is the one selected by the button at (560, 445). Its clip is empty after a single
	 * shot.
	 */
	@Test
	public void levelIsWonByShotsGrenadeAndRocketThenStageSelectShowsIt() {
		GameData.addGold(20000);
		GameData.buyGun(8);
		int gold = GameData.saveData.getMaxEnergy();
		enterLevel();
		assertEquals(String.valueOf(gold), text(node("gameform_money")));
		assertEquals("3", text(node("gameform_enemycount")));
		assertEquals("1000", text(node("carhp_currentlife")));
		assertEquals("7", text(node("gameform_chargebullet")));
		assertEquals("0", text(node("gameform_grenadecount")));
		// 3600 of play is enough for the first wave, a single soldier, to arrive.
		play(3600);
		assertEquals("wave 1 has come", 1, scene.enemies.size());

		aim(scene.currentCross, 600, 60);
		holdFire("one shot", () -> scene.currentWeapon.getLoaded() < 7);
		play(100);
		// The 7-round clip drops to 6 with no kill, so a miss still costs a round.
		assertEquals("a shot at empty ground costs one round", 6, scene.currentWeapon.getLoaded());
		assertEquals(0, GameScene.getKillCount());

		GameObject soldier = firstEnemyAtStop();
		playUntil("the soldier wears the car down", 3000, () -> !text(node("carhp_currentlife")).equals("1000"));
		aim(scene.currentCross, soldier.getCenterX(), soldier.getCenterY());
		// The kill spends a second round, leaving 5, and raises the gold value by 20. The money
		// label only catches up over the following frames.
		holdFire("the soldier is shot", () -> GameScene.getKillCount() == 1 && scene.currentWeapon.getLoaded() < 6);
		assertEquals(5, scene.currentWeapon.getLoaded());
		assertEquals(gold + 20, GameData.saveData.getMaxEnergy());
		playUntil("the money label shows the reward", 3000, () -> text(node("gameform_money")).equals(String.valueOf(gold + 20)));

		playUntil("wave 2 with its tip", 5000, () -> ((AnimationRenderer) scene.tipView.renderer).getAction() == 14);
		assertEquals("a type-1 wave", 102, scene.enemies.get(0).data[6]);
		// The grenade count is set in the save directly, so the HUD count is refreshed by hand
		// before the throw at (774, 290).
		GameData.saveData.setGrenadeCount(1);
		scene.refreshGrenadeCount();
		firstEnemyAtStop();
		tap(774, 290);
		assertEquals(0, GameData.saveData.getGrenadeCount());
		playUntil("the grenade kills wave 2", 8000, () -> GameScene.getKillCount() == 2);

		// The boss wave is recognised by its HP bar and the boss music. Its enemy holds 3 in
		// data[9], and the tip shows action 13, against 14 for the type-1 wave before it.
		playUntil("the boss wave with its HP bar", 5000, () -> node("gameform_booshpbar").isVisible() && "bgm_boss.ogg".equals(SoundPlayer.music));
		assertEquals(3, scene.enemies.get(0).data[9]);
		assertEquals("a boss wave has tip 13", 13, ((AnimationRenderer) scene.tipView.renderer).getAction());
		assertEquals("bgm_boss.ogg", SoundPlayer.music);
		tap(560, 445);
		assertEquals(8, scene.getWeaponIndex());
		GameObject boss = scene.enemies.get(0);
		playUntil("the boss at its stop", 10000, () -> boss.x >= 300);
		aim(scene.currentCross, boss.getCenterX(), boss.getCenterY());
		holdFire("the rocket is fired", () -> scene.currentWeapon.getLoaded() == 0);
		// Winning S102 unlocks level index 2 and stores the stars under key 1 of the level table.
		// The second stage-select panel shows them as its star frame, and the third panel loses
		// its lock.
		playUntil("the rocket kills the boss and the next level opens", 5000, () -> GameData.isLevelUnlocked(0, 2));
		assertTrue(scene.won);
		assertEquals(3, GameScene.getKillCount());
		int stars = scene.starCount;
		assertEquals(Integer.valueOf(stars), ((Map) GameData.saveData.getLevelTable().get(0)).get(1));

		playUntil("back on stage select", 5000, () -> screen() instanceof StageSelectScreen);
		LevelPanel levelTwo = (LevelPanel) ((StageSelectScreen) screen()).levels.get(1);
		assertEquals(stars, frame(levelTwo.findChild("level_star")));
		assertFalse(((LevelPanel) ((StageSelectScreen) screen()).levels.get(2)).findChild("level_lock").isVisible());
	}

	/**
	 * With 5 HP the car is destroyed by the first soldier and the level ends lost. Key 2 of the
	 * level table stays -1, unlike the win above, which opens that level.
	 */
	@Test
	public void levelIsLostWhenTheCarIsDestroyed() {
		GameData.saveData.getCar().setHp(5);
		enterLevel();
		playUntil("the car is destroyed", 15000, () -> GameData.saveData.getCar().getHp() == 0);
		assertFalse(scene.won);
		assertEquals("0", text(node("carhp_currentlife")));
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);
		assertEquals(Integer.valueOf(-1), ((Map) GameData.saveData.getLevelTable().get(0)).get(2));
	}
}
