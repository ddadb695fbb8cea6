/*
 * Drives the test levels with the touches a player would use and checks the battle rules: star
 * scoring, pickups, reloading, the car turret, dropped projectiles and the boss movement patterns.
 * Each test calls start and then enter, which unlocks a level and taps its slot, so the scene
 * field always holds the level just entered. Waits go through playUntil, which runs the game until
 * its condition holds or its budget is spent. The boss test instead drives EnemyController by hand
 * on a paused scene.
 */
package com.zalrovex.CS.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrovex.CS.GameTestSupport;
import com.zalrovex.CS.battle.EnemyController;
import com.zalrovex.CS.battle.ItemEffect;
import com.zalrovex.CS.battle.Projectile;
import com.zalrovex.CS.battle.StatsData;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.RendererFactory;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** The rules a level rests on, in the test levels S102 and S103 (src/test/resources/assets/scenes). */
@RunWith(RobolectricTestRunner.class)
public class BattleRulesTest extends GameTestSupport {
	private GameScene scene;

	/**
	 * Opens a level by storing the level before it as played, unlocking its successor and tapping
	 * the slot at slotX on stage select. For "S103" the stored name is "S10" + ('3' - '1') =
	 * "S102", so unlockNextLevel opens S103; the name must end in a single digit.
	 */
	private void enter(String sceneName, int slotX) {
		// Step 11 is the step the tutorial ends on, so the level runs without the tutorial holding
		// input.
		GameData.setTutorialStep((short) 11);
		Storage.putString("sceneName", "S10" + (sceneName.charAt(3) - '1'));
		GameData.unlockNextLevel();
		tap(slotX, 300);
		scene = (GameScene) screen();
		assertEquals(sceneName, Storage.getValue("sceneName"));
	}

	/**
	 * Wins S103 by shooting its soldier once it has stopped at x 220 or more. With missFirst, one
	 * round of the seven-round clip goes into empty ground first, so one hit in two shots gives a
	 * 50% hit rate.
	 */
	private void shootSoldier(boolean missFirst) {
		playUntil("the soldier at its stop", 15000, () -> !scene.enemies.isEmpty() && scene.enemies.get(0).x >= 220);
		GameObject soldier = scene.enemies.get(0);
		if (missFirst) {
			aim(scene.currentCross, 600, 60);
			holdFire("a miss", () -> scene.currentWeapon.getLoaded() < 7);
		}
		aim(scene.currentCross, soldier.getCenterX(), soldier.getCenterY());
		holdFire("the soldier is shot", () -> GameScene.getKillCount() == 1);
		// The win shows as level index 3 becoming unlocked and a star count being set.
		playUntil("the level is won", 3000, () -> GameData.isLevelUnlocked(0, 3) && scene.starCount > 0);
	}

	/**
	 * The first run has full car HP and no misses, so it earns three stars. The second drops car
	 * HP to 400 of 1000, under half, and misses once, so only the win star is left.
	 */
	@Test
	public void starsCountOneForTheWinOneForHalfCarHpOneForThreeQuartersHitRate() {
		start();
		enter("S103", 433);
		shootSoldier(false);
		assertEquals(3, scene.starCount);
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);
		GameData.saveData.getCar().setHp(400);
		// S103 is already open, so its slot is tapped directly without enter.
		tap(433, 300);
		scene = (GameScene) screen();
		shootSoldier(true);
		assertEquals(1, scene.starCount);
		// Each key of the level table holds the best star count for its level. Key 2 is S103, and
		// it keeps 3 after the one-star run.
		assertEquals("the best score stays", Integer.valueOf(3), ((Map) GameData.saveData.getLevelTable().get(0)).get(2));
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);
	}

	/**
	 * Spawns one pickup of each kind, 1 to 4, at (600, 100). Each is collected by a shot placed at
	 * (600 - 16 + 1, 100 - 16 + 1) = (585, 85). Only the totals after all four are checked.
	 */
	@Test
	public void pickupKindsGiveCarHpAmmoGrenadeAndGoldAndShowTheirIcon() {
		start();
		GameData.addGold(2000);
		GameData.buyGun(0);
		enter("S103", 433);
		// Car HP starts at 900, so the +200 pickup shows the cap: 900 + 200 = 1100 is held at
		// 1000.
		GameData.saveData.getCar().setHp(900);
		// The value read through getMaxEnergy is the one the gold pickup is expected to raise by
		// 100.
		int gold = GameData.saveData.getMaxEnergy();
		// Weapon 0, bought above, is the weapon whose reserve the ammo pickup brings to 400.
		StatsData mp5 = (StatsData) GameData.saveData.getWeapons().get(0);
		Node origin = new Node(null);
		origin.setPosition(600, 100);
		for (short kind = 1; kind <= 4; kind++) {
			GameScene.spawnPickup(kind, (short) 1000, origin);
			ItemEffect shot = new ItemEffect(30);
			shot.setPosition(600 - 16 + 1, 100 - 16 + 1);
			shot.applyBonus(GameScene.pickupPool, scene);
		}
		assertEquals("car HP +200, capped at its maximum", 1000, GameData.saveData.getCar().getHp());
		assertEquals(400, mp5.getAmmo());
		assertEquals(1, GameData.saveData.getGrenadeCount());
		assertEquals("1", text(node("gameform_grenadecount")));
		assertEquals(gold + 100, GameData.saveData.getMaxEnergy());
		// Only three of the four kinds leave an icon. The icons then expire on their own, and
		// every pooled pickup node ends hidden.
		assertEquals(3, scene.pickupIcons.size());
		playUntil("the icons go once shown", 10000, () -> scene.pickupIcons.isEmpty());
		for (Node pickup : GameScene.pickupPool) {
			assertFalse(pickup.isVisible());
		}
	}

	/**
	 * Fires three rounds from a full clip of 30 and reloads with the button at (674, 430). It then
	 * empties the reserve to see the reload refused.
	 */
	@Test
	public void reloadRefillsTheClipFromTheReserveAndAnEmptyReserveAsksToBuy() {
		start();
		GameData.addGold(2000);
		GameData.buyGun(0);
		enter("S103", 433);
		play(300);
		aim(scene.currentCross, 600, 60);
		holdFire("three shots", () -> scene.currentWeapon.getLoaded() <= 27);
		play(300);
		int ammo = scene.currentWeapon.getAmmo();
		// The reload animation shows at once, but the clip reads 30 again only after the animation
		// has run.
		tap(674, 430);
		assertTrue(node("gameform_reloadanimation").isVisible());
		playUntil("the clip is refilled", 4000, () -> scene.currentWeapon.getLoaded() == 30);
		// The reserve label is expected to fall by a full clip of 30 from the value read before
		// the reload, not by the three rounds fired.
		assertEquals(String.valueOf(ammo - 30), text(node("gameform_restbullet")));
		// With no reserve left, the same button opens the message dialog asking for gold instead
		// of reloading.
		scene.currentWeapon.setAmmo(0);
		tap(674, 430);
		assertEquals("dialog", ViewManager.getPopup().name);
		assertEquals("More gold required.", MessageDialog.getMessage());
	}

	/**
	 * Sets car upgrade index 1 to level 3 before entering. The soldier must then die with no shot
	 * fired by the test, and the turret's fire view must exist.
	 */
	@Test
	public void theTurretShootsOnceTheCarHasOne() {
		start();
		GameData.saveData.getCar().setUpgradeLevel(1, 3);
		enter("S103", 433);
		playUntil("the turret kills the soldier", 12000, () -> GameScene.getKillCount() == 1);
		assertTrue(scene.turretFireView != null);
		playUntil("the level is won without a shot", 3000, () -> scene.won);
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);
	}

	/**
	 * Car HP of 20000 keeps the soldiers from ending S102 first. Reaching 0 therefore comes from
	 * the five projectile hits, which the life display shows as frame 5.
	 */
	@Test
	public void randomDropsCrossAndFiveHitsLoseTheLevel() {
		start();
		GameData.saveData.getCar().setHp(20000);
		enter("S102", 300);
		playUntil("a random drop", 13000, () -> !scene.dropList.isEmpty());
		GameObject drop = scene.dropList.get(0);
		float x = drop.x;
		play(200);
		assertTrue("the drop moves left", drop.x < x);
		// Five projectiles of kind 21 are added at (400, 100). The first is grown 70 steps ahead
		// so it finishes before the rest. The test then checks that the second keeps growing in
		// step with the third.
		Projectile spent = new Projectile(21, 400, 100);
		for (int i = 0; i < 70; i++) {
			spent.grow();
		}
		Projectile second = new Projectile(21, 400, 100);
		Projectile third = new Projectile(21, 400, 100);
		GameScene.projectiles.addAll(Arrays.asList(spent, second, third, new Projectile(21, 400, 100),
				new Projectile(21, 400, 100)));
		playUntil("a hit", 6000, () -> node("gameform_playerhurt").isVisible());
		playUntil("the one behind a finished one grows too", 1000, () -> second.getScale() == third.getScale());
		playUntil("five hits", 6000, () -> GameData.saveData.getCar().getHp() == 0);
		assertFalse(scene.won);
		assertEquals(5, frame(node("gameform_playerlife")));
		playUntil("back on stage select", 6000, () -> screen() instanceof StageSelectScreen);
	}

	/**
	 * Builds a bare 200 by 150 boss with its HP in data[3] and its stop x of 300 in data[1]. It is
	 * placed at x -202, so it starts fully past the left edge. Its view node is registered in the
	 * touch reactions under the boss id; the controller moves that view and removes it when the
	 * boss flees.
	 */
	private static GameObject boss(int hp) {
		GameObject boss = new GameObject(new short[21]);
		boss.data[1] = 300;
		boss.data[3] = (short) hp;
		boss.data[5] = 100;
		boss.data[13] = 100;
		boss.setSize(200, 150);
		boss.setRenderer(RendererFactory.createAnimation("boss", 0));
		boss.setPosition(-202, 100);
		Node view = new Node(null);
		view.setRenderer(RendererFactory.createAnimation("boss", 2));
		GameScene.getTouchReactions().put(boss.id, view);
		return boss;
	}

	/**
	 * Each controller update is one frame of the pattern, so the counts in the boss test are frame
	 * counts.
	 */
	private static void update(EnemyController controller, GameObject boss, GameObject car, int times) {
		for (int i = 0; i < times; i++) {
			controller.update(boss, car);
		}
	}

	@Test
	public void bossPatternsStepThroughTheirPhases() {
		start();
		enter("S103", 433);
		// Pausing stops the scene from moving anything by itself. Clearing the projectiles makes
		// the list count only boss shots.
		tap("gameform_pause");
		GameScene.projectiles.clear();
		GameObject car = new GameObject(new short[21]);

		// Pattern 3 stops at x 302 and starts charging, then turns on the player at half HP. After
		// that it flees and drops its view, then fires in pairs and moves 2 per frame on its first
		// pass to the right.
		GameObject three = boss(100);
		EnemyController patternThree = new EnemyController(3);
		float x;
		update(patternThree, three, car, 80);
		assertEquals("enters to its waypoint", 302, three.x, 0.0F);
		assertTrue("then charges", three.data[14] > 0);
		// 50 of the 100 HP set in boss is exactly half, the point where pattern 3 switches the
		// scene to VS mode.
		three.data[3] = 50;
		update(patternThree, three, car, 2);
		assertTrue("at half HP it turns on the player", scene.vsMode);
		update(patternThree, three, car, 70);
		assertNull("flees off the left edge", GameScene.getTouchReactions().get(three.id));
		// Steps one frame at a time, at most 1000 frames, so the check below sees the first shot
		// pair as soon as it appears.
		for (int i = 0; i < 1000 && GameScene.projectiles.isEmpty(); i++) {
			update(patternThree, three, car, 1);
		}
		assertEquals("fires a pair", 2, GameScene.projectiles.size());
		x = three.x;
		update(patternThree, three, car, 1);
		assertEquals("on its first pass to the right", x + 2, three.x, 0.0F);

		// Pattern 1 crosses to the right and comes back within 60 frames, staying inside -200 and
		// 854.
		GameObject one = boss(100);
		EnemyController patternOne = new EnemyController(1);
		update(patternOne, one, car, 60);
		assertTrue("crosses right, then back", one.x < 854 && one.x > -200);
		// At 40 of 100 HP, pattern 1 restarts its run to the left at 8 per frame, traced by x
		// before and after one frame.
		one.data[3] = 40;
		x = one.x;
		update(patternOne, one, car, 1);
		assertEquals("at 40% HP it restarts moving left", x - 8, one.x, 0.0F);

		GameObject two = boss(100);
		EnemyController patternTwo = new EnemyController(2);
		GameScene.projectiles.clear();
		update(patternTwo, two, car, 60);
		// Pattern 2 keeps its registered view at its own x. The next 340 frames bring the sweep
		// where it fires.
		assertEquals("its view follows it left", two.x, GameScene.getTouchReactions().get(two.id).x, 0.0F);
		update(patternTwo, two, car, 340);
		assertFalse("shoots on its sweep", GameScene.projectiles.isEmpty());

		GameObject four = boss(100);
		EnemyController patternFour = new EnemyController(4);
		// Pattern 4 exits past the left edge and reappears from the right, seen after 250 frames
		// as x above 700.
		update(patternFour, four, car, 250);
		assertTrue("leaves by the left edge and comes back from the right", four.x > 700);
	}
}
