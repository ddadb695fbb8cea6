/*
 * Robolectric tests of GameData's rules on gold, guns, the car, levels, daily rewards and scenes,
 * each run on the fresh save from start() with 500 gold. reloaded reads the save back from Storage
 * under the key "123", so a check on it proves the change was written, not only held in memory.
 * restorePlatform resets the platform and billing flags that some tests change.
 */
package com.zalrovex.CS.data;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.zalrovex.CS.GameConfig;
import com.zalrovex.CS.GameTestSupport;
import com.zalrovex.CS.battle.SaveData;
import com.zalrovex.CS.battle.StatsData;
import com.zalrovex.CS.battle.UpgradeData;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** GameData's rules on the shipped weapon asset and the Storage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest extends GameTestSupport {
	private SaveData save;

	@Before
	public void newSave() {
		start();
		save = GameData.saveData;
		// The message is static, so it is cleared before each test.
		MessageDialog.setMessage("");
	}

	@After
	public void restorePlatform() {
		GameConfig.platform = "google";
		GameConfig.localBilling = false;
	}

	private static SaveData reloaded() {
		return (SaveData) Storage.getObject("123");
	}

	private static StatsData gun(SaveData s, int type) {
		return (StatsData) s.getOwnedGuns().get(type);
	}

	private static int level(SaveData s, int city, int level) {
		return (Integer) ((Map) s.getLevelTable().get(city)).get(level);
	}

	private static void scene(String name) {
		Storage.putString("sceneName", name);
	}

	private static String message() {
		return MessageDialog.getMessage().replace("\n", "");
	}

	@Test
	public void aPlayerSessionSurvivesARestartAndRefusalsChangeNothing() {
		GameData.addGold(5000);                       // 5500
		assertTrue(GameData.buyGun(1));              // -1200
		assertTrue(GameData.buyGun(0));              // -900, replaces 1
		// Equipping gun 1 swaps gun 0 back out, so the equipped set ends as -1 and 1.
		GameData.equipGun(1);
		// Running gold: 5500 - 1200 - 900 = 3400. The 800 part and the 500 car upgrade leave 2100,
		// and the repair leaves 1800.
		assertTrue(GameData.upgradeGunPart(1, 0, 800));
		assertTrue(GameData.upgradeCar(0, 1, 500));
		GameData.repairCar();                       // -300, 1000 + 500 capped at 1250
		scene("S101");
		GameData.unlockNextLevel();
		// S101 is level 0 of city 0 and gets best score 2; level 1 is unlocked with score 0.
		GameData.recordBestScore(2);
		GameData.nextDailyReward();

		// The reloaded object is a new instance, so every field checked below came through
		// Storage.
		SaveData r = reloaded();
		assertNotSame(save, r);
		assertEquals(1800, r.getMaxEnergy());
		assertEquals(new HashSet<>(Arrays.asList(-1, 0, 1)), r.getOwnedGuns().keySet());
		assertEquals(new HashSet<>(Arrays.asList(-1, 1)), r.getWeapons().keySet());
		assertEquals(1, gun(r, 1).getPartLevels()[0]);
		assertEquals(44, gun(r, 1).getDamage());
		assertEquals(1, r.getCar().getUpgradeLevels()[0]);
		assertEquals(1250, r.getCar().getHp());
		assertEquals(2, level(r, 0, 0));
		assertEquals(0, level(r, 0, 1));
		assertEquals(1, r.getRewardDay());

		// A spend one above the balance is refused, and equipping unowned gun 5 changes nothing.
		assertFalse(GameData.spendGold(1801));
		GameData.equipGun(5);
		assertEquals(1800, GameData.saveData.getMaxEnergy());
		assertEquals(new HashSet<>(Arrays.asList(-1, 1)), GameData.saveData.getWeapons().keySet());
	}

	@Test
	public void weaponTableGroupsByTypeAndFeedsGunsAndPrices() {
		// Types -1 to 8 make ten groups of nine rows each.
		assertEquals(10, GameData.weaponsByType.size());
		for (int type = -1; type <= 8; type++) {
			List list = (List) GameData.weaponsByType.get(type);
			assertEquals(9, list.size());
			for (Object o : list) {
				assertEquals(type, ((JSONObject) o).getIntValue("type"));
			}
		}
		List mp5 = (List) GameData.weaponsByType.get(0);
		int sum = 0;
		for (int i = 0; i < 3; i++) {
			// A gun's price is the sum of its first three rows' partprice, which is 900 for the
			// MP5.
			sum += ((JSONObject) mp5.get(i)).getIntValue("partprice");
		}
		assertEquals(900, sum);
		assertEquals(sum, GameData.getGunPrice(0));

		StatsData g = GameData.createGun(0);
		assertEquals(25, g.getDamage());
		assertEquals(100, g.getFireDelay());
		assertEquals(30, g.getCapacity());
		assertEquals(2680, g.getReloadSpeed());
		assertEquals(60, g.getSpreadIncrease());
		assertEquals(-120, g.getSpreadRecovery());
		assertEquals(200, g.getAmmo());
		assertEquals("MP5", g.getName());
		// Gun 8 starts with 10 rounds. Once unlockHard is set, a new MP5 has unlimited (-1) ammo.
		assertEquals(10, GameData.createGun(8).getAmmo());
		save.unlockHard();
		assertEquals(-1, GameData.createGun(0).getAmmo());
	}

	@Test
	public void spendGoldTakesTheExactBalanceAndRefusesShortOnesPerPlatform() {
		// Spending exactly the whole 500 is allowed and leaves 0.
		assertTrue(GameData.spendGold(500));
		assertEquals(0, save.getMaxEnergy());

		assertFalse(GameData.spendGold(1));
		assertEquals(0, save.getMaxEnergy());
		assertEquals("More gold required.", MessageDialog.getMessage());
		assertEquals("dialog", ViewManager.getPopup().name);

		ViewManager.closePopup();
		MessageDialog.setMessage("");
		GameConfig.platform = "mobileBase";
		// On mobileBase a shortfall opens the "vip" popup instead and leaves the message as it
		// was. Once the boss flag is set with local billing off, a message is set again.
		assertFalse(GameData.spendGold(1));
		assertEquals("vip", ViewManager.getPopup().name);
		assertEquals("", MessageDialog.getMessage());

		save.setBossDefeated();
		GameConfig.localBilling = false;
		assertFalse(GameData.spendGold(1));
		assertEquals("金币不足", MessageDialog.getMessage());
		assertEquals(0, save.getMaxEnergy());
	}

	@Test
	public void buyGunChargesOwnsAndEquipsAndEquipGunKeepsPistolAndRpg() {
		GameData.addGold(6000);                       // 6500
		assertTrue(GameData.buyGun(8));
		assertTrue(GameData.buyGun(0));
		// 6500 - 3300 for gun 8 - 900 for the MP5 = 2300. Gun 1 then costs 1200, leaving 1100, and
		// replaces gun 0 among the equipped guns while -1 and 8 stay.
		assertEquals(6500 - 3300 - 900, save.getMaxEnergy());
		assertTrue(GameData.ownsGun(0) && GameData.isGunEquipped(0));
		assertTrue(GameData.buyGun(1));
		assertEquals(new HashSet<>(Arrays.asList(-1, 8, 1)), save.getWeapons().keySet());
		GameData.equipGun(0);
		assertEquals(new HashSet<>(Arrays.asList(-1, 8, 0)), save.getWeapons().keySet());
		assertEquals(0, GameData.getEquippedGun());

		GameData.equipGun(5);
		assertEquals(new HashSet<>(Arrays.asList(-1, 8, 0)), save.getWeapons().keySet());
		assertFalse(GameData.buyGun(7));              // 1100 < 3000
		assertFalse(GameData.ownsGun(7));
		assertEquals(1100, save.getMaxEnergy());
		// Buying a gun saves, so the reloaded save owns gun 1.
		assertTrue(reloaded().getOwnedGuns().containsKey(1));
	}

	@Test
	public void upgradeGunPartNeedsAllSilverPartsBeforeGold() {
		GameData.addGold(5000);
		GameData.buyGun(0);                          // 4600
		// The first silver level of part 0 costs 600: gold 4600 -> 4000, damage 25 -> 32, fire
		// delay 100 -> 90.
		assertTrue(GameData.upgradeGunPart(0, 0, 600));
		StatsData g = gun(save, 0);
		assertEquals(32, g.getDamage());
		assertEquals(90, g.getFireDelay());
		assertEquals(4000, save.getMaxEnergy());

		// A 900 gold-tier upgrade of part 0 is refused while parts 1 and 2 are still at 0, with no
		// charge and no level change.
		assertFalse(GameData.upgradeGunPart(0, 0, 900));
		assertEquals("You must own all silver sets first.", message());
		assertEquals(1, g.getPartLevels()[0]);
		assertEquals(4000, save.getMaxEnergy());

		assertTrue(GameData.upgradeGunPart(0, 1, 600));
		assertEquals(35, g.getCapacity());
		assertEquals(3000, g.getReloadSpeed());
		// Parts 1 and 2 at 600 each leave 2800. The gold-tier part 0 at 900 then leaves 1900, with
		// damage 40, delay 80 and saved levels {2, 1, 1}.
		assertTrue(GameData.upgradeGunPart(0, 2, 600));
		assertEquals(55, g.getSpreadIncrease());
		assertEquals(-130, g.getSpreadRecovery());
		assertTrue(GameData.upgradeGunPart(0, 0, 900));
		assertEquals(40, g.getDamage());
		assertEquals(80, g.getFireDelay());
		assertEquals(1900, save.getMaxEnergy());
		assertArrayEquals(new int[] {2, 1, 1}, gun(reloaded(), 0).getPartLevels());

		// 1901 is one above the balance, so part 1 stays at level 1.
		assertFalse(GameData.upgradeGunPart(0, 1, 1901));
		assertEquals(1, g.getPartLevels()[1]);
	}

	@Test
	public void buyAmmoAddsRoundsButLeavesUnlimitedGunsAlone() {
		// Gun -1 has unlimited ammo, so buying ammo for it fails without a charge.
		assertFalse(GameData.buyAmmo(-1));
		assertEquals(-1, gun(save, -1).getAmmo());
		assertEquals(500, save.getMaxEnergy());

		GameData.addGold(900);
		GameData.buyGun(0);                          // 500
		// MP5 ammo goes 200 -> 400 for 100 gold (500 -> 400).
		assertTrue(GameData.buyAmmo(0));
		assertEquals(400, gun(save, 0).getAmmo());
		assertEquals(400, save.getMaxEnergy());
		// Not asserted: that the purchase is saved (buyAmmo never calls saveGame).
	}

	@Test
	public void theNodePoolGetsPastARecycledNull() {
		Node shell = new Node(null);
		// A null recycled before the shell does not stop the pool from handing the shell back.
		ObjectPool.recycle(null);
		ObjectPool.recycle(shell);
		ObjectPool.obtain(shell);
		assertSame(shell, ObjectPool.obtain(new Node(null)));
	}

	@Test
	public void carUpgradeRepairAndRevival() {
		UpgradeData car = save.getCar();
		// Raising car part 1 to level 2 for 200 leaves 300; a 301 upgrade of part 0 is then
		// refused.
		assertTrue(GameData.upgradeCar(1, 2, 200));
		assertEquals(2, car.getUpgradeLevels()[1]);
		assertEquals(300, save.getMaxEnergy());
		assertFalse(GameData.upgradeCar(0, 3, 301));
		assertEquals(0, car.getUpgradeLevels()[0]);

		GameData.addGold(1200);                       // 1500
		car.setHp(100);
		// Each repair adds 500 HP for 300 gold: HP 100 -> 600 and gold 1500 -> 1200. The second
		// repair is capped at maxHpByLevel[0] but still costs 300, leaving 900 in the saved data.
		GameData.repairCar();
		assertEquals(600, car.getHp());
		assertEquals(1200, save.getMaxEnergy());
		GameData.repairCar();
		assertEquals(UpgradeData.maxHpByLevel[0], car.getHp());
		assertEquals(900, reloaded().getMaxEnergy());

		car.setHp(100);
		// repairCarWithGold also gives 500 HP and charges 300 once; at 299 gold it is refused and
		// nothing changes.
		assertTrue(GameData.repairCarWithGold());
		assertEquals(600, car.getHp());
		assertEquals("charged once", 600, save.getMaxEnergy());
		save.setMaxEnergy(299);
		assertFalse(GameData.repairCarWithGold());
		assertEquals(600, car.getHp());
		assertEquals(299, save.getMaxEnergy());

		// reviveCar does nothing while the car has HP; at 0 HP it sets 400 and saves.
		GameData.reviveCar();
		assertEquals(600, car.getHp());
		car.setHp(0);
		GameData.reviveCar();
		assertEquals(400, car.getHp());
		assertEquals(400, reloaded().getCar().getHp());
	}

	@Test
	public void dailyRewardsCycleAndMarkTheDay() {
		// A new save counts as a new day. The first reward is 500 gold (500 -> 1000), and the
		// reward at day 7 is 300 (1000 -> 1300).
		assertTrue(GameData.isNewDay());
		GameData.giveDailyReward();
		assertEquals(1000, save.getMaxEnergy());
		assertEquals("You get 500 Gold.", MessageDialog.getMessage());
		save.setRewardDay(7);
		GameData.giveDailyReward();
		assertEquals(1300, save.getMaxEnergy());

		// nextDailyReward moves day 7 to 8 and stores today's day of the month, so isNewDay turns
		// false; both values are saved.
		GameData.nextDailyReward();
		assertEquals(8, save.getRewardDay());
		assertFalse(GameData.isNewDay());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), reloaded().getRewardDayOfMonth());
		assertEquals(8, reloaded().getRewardDay());
	}

	@Test
	public void levelsUnlockInTheCityThenTheNextCityAndScoresOnlyRise() {
		scene("S101");
		// Clearing S101 opens only level 1 of city 0 and keeps the saved city at 0.
		GameData.unlockNextLevel();
		assertTrue(GameData.isLevelUnlocked(0, 1));
		assertFalse(GameData.isLevelUnlocked(0, 2));
		assertEquals(0, reloaded().getCity());

		scene("S102");
		// Best scores only rise: 3 then 1 keeps 3, and clearing S101 again does not reset level
		// 1's score of 3.
		GameData.recordBestScore(3);
		GameData.recordBestScore(1);
		assertEquals(3, level(save, 0, 1));
		scene("S101");
		GameData.unlockNextLevel();
		assertEquals(3, level(reloaded(), 0, 1));

		scene("S110");
		// Clearing the tenth level, S110, opens level 0 of city 1 and saves city 1.
		GameData.unlockNextLevel();
		assertTrue(GameData.isLevelUnlocked(1, 0));
		assertEquals(1, reloaded().getCity());
		assertEquals(7, GameData.getLevelTier(1));
		assertEquals(6, GameData.getLevelTier(2));

		scene("S510");
		// S510 is the last scene, so nothing opens and the city stays 1.
		GameData.unlockNextLevel();
		assertEquals(1, save.getCity());
	}

	@Test
	public void scenesAdvanceAndThePassTipShowsOnce() {
		// On the fresh save the scene number is -1.
		assertEquals(-1, GameData.getSceneNumber());
		// Each pair is a current and a next scene. Within a city the level counts up, after level
		// 10 the next city starts at 01, and S510 stays as it is.
		String[][] steps = {{"S105", "S106"}, {"S109", "S110"}, {"S110", "S201"}, {"S510", "S510"}};
		for (String[] step : steps) {
			scene(step[0]);
			GameData.advanceScene();
			assertEquals(step[1], Storage.getValue("sceneName"));
		}
		assertTrue(GameData.isFinalScene());
		// The number is the two digits after the city: S510 -> 10, S203 -> 3.
		assertEquals(10, GameData.getSceneNumber());
		scene("S203");
		assertFalse(GameData.isFinalScene());
		assertEquals(3, GameData.getSceneNumber());
		GameData.showPassTip();
		// On the restored platform showPassTip sets nothing. On mobileBase at S510 it sets
		// "passtip" and a message once, and a second call leaves the message empty.
		assertFalse(Storage.getBoolean("passtip"));

		GameConfig.platform = "mobileBase";
		scene("S510");
		GameData.showPassTip();
		assertTrue(Storage.getBoolean("passtip"));
		assertEquals("这都能通关,真是国家之栋梁,人类最后的希望！！", message());
		MessageDialog.setMessage("");
		GameData.showPassTip();
		assertEquals("", MessageDialog.getMessage());
	}

	@Test
	public void defaultsGiveGrenadesRpgAndGoldMp5AndThePistolIsEnsured() {
		// initDefaults gives 5 grenades, equips -1, 8 and 0, and saves an MP5 with every part at
		// level 2: damage 40, capacity 40, spread increase 50.
		GameData.initDefaults();
		assertEquals(5, save.getGrenadeCount());
		assertEquals(new HashSet<>(Arrays.asList(-1, 8, 0)), save.getWeapons().keySet());
		StatsData mp5 = gun(reloaded(), 0);
		assertArrayEquals(new int[] {2, 2, 2}, mp5.getPartLevels());
		assertEquals(40, mp5.getDamage());
		assertEquals(40, mp5.getCapacity());
		assertEquals(50, mp5.getSpreadIncrease());

		GameData.saveData = new SaveData();
		// On an empty save ensureDefaultGun adds gun -1 with unlimited ammo and equips it. A
		// second call keeps the gun already owned, so its ammo stays at 5.
		GameData.ensureDefaultGun();
		assertTrue(GameData.ownsGun(-1) && GameData.isGunEquipped(-1));
		assertEquals(-1, gun(GameData.saveData, -1).getAmmo());
		gun(GameData.saveData, -1).setAmmo(5);
		GameData.ensureDefaultGun();
		assertEquals(5, gun(GameData.saveData, -1).getAmmo());
	}
}
