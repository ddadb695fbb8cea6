/*
 * Static store for the game's save state and weapon table, filled once by the static initializer.
 * The initializer groups the rows of the "weapon" asset by type and reads the SaveData object from
 * Storage, creating it if absent. Shop actions such as buyGun, upgradeGunPart, repairCar and
 * buyAmmo go through spendGold, which deducts from the save's maxEnergy counter or shows a popup
 * and returns false. Gun state lives in two maps on the save, owned guns (StatsData per type) and
 * equipped weapons, where types -1 and 8 sit beside a single regular gun that equipGun replaces.
 * Level progress comes from the Storage "sceneName" string plus a per-city score table in which -1
 * marks a locked level, and most mutators end by calling saveGame.
 */
package com.zalrovex.CS.data;

import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalrovex.CS.CSActivity;
import com.zalrovex.CS.GameConfig;
import com.zalrovex.CS.battle.SaveData;
import com.zalrovex.CS.battle.StatsData;
import com.zalrovex.CS.battle.UpgradeData;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.scene.SceneManager;
import com.zalrovex.lib.util.ResourceLoader;
import com.zalrovex.lib.util.Storage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GameData {

	/**
	 * Maps gun type to its label; the keys run from -1 to 8, the same type keys used by the owned
	 * and equipped gun maps.
	 */
	public static Map gunNames = new HashMap();
	/**
	 * Maps sound ids 1 to 10 to audio asset file names; filled by the static initializer below.
	 */
	public static Map soundFileNames = null;
	/**
	 * Weapon table rows grouped by their "type" field, each list kept in asset order; createGun
	 * and getGunPrice read entries 0 to 2 by position, so that order matters.
	 */
	public static SparseArray weaponsByType = null;
	/**
	 * The single save object every method here reads and edits in place; changes reach Storage
	 * only when saveGame or Storage.commit runs.
	 */
	public static SaveData saveData = null;

	static {
		(soundFileNames = new HashMap()).put(
				Integer.valueOf(1), "ui_explode1.ogg");
		soundFileNames.put(Integer.valueOf(2),
				"ui_explode2.ogg");
		soundFileNames.put(Integer.valueOf(3),
				"move_helicopter.ogg");
		soundFileNames.put(Integer.valueOf(4),
				"move_tank.ogg");
		soundFileNames.put(Integer.valueOf(5),
				"fireenemy_12.ogg");
		soundFileNames.put(Integer.valueOf(6),
				"fireenemy_56.ogg");
		soundFileNames.put(Integer.valueOf(7),
				"fireenemy_347.ogg");
		soundFileNames.put(Integer.valueOf(8),
				"fire_RPG.ogg");
		soundFileNames.put(Integer.valueOf(9),
				"fire_BOSS2.ogg");
		soundFileNames.put(Integer.valueOf(10),
				"fire_tank.ogg");
		gunNames.put(Integer.valueOf(-1), "0_PISTOL");
		gunNames.put(Integer.valueOf(0), "1_MP5");
		gunNames.put(Integer.valueOf(1), "2_SCAR");
		gunNames.put(Integer.valueOf(2), "3_ACR");
		gunNames.put(Integer.valueOf(3), "4_AK47");
		gunNames.put(Integer.valueOf(4), "5_M16");
		gunNames.put(Integer.valueOf(5), "6_FAMAS");
		gunNames.put(Integer.valueOf(6), "7_AUG");
		gunNames.put(Integer.valueOf(7), "8_M249");
		gunNames.put(Integer.valueOf(8), "9_RPG6");
		weaponsByType = new SparseArray();
		// Runs once, on first use of GameData, so ResourceLoader and Storage must already be
		// usable at that point.
		List weapons = JSONArray.parseArray(ResourceLoader.readAsset("weapon"));
		Iterator iterator = weapons.iterator();

		while (iterator.hasNext()) {
			JSONObject weaponJson = (JSONObject) iterator.next();
			int weaponType = weaponJson.getIntValue("type");
			List weaponList = (List) weaponsByType.get(weaponType);
			// The first row of a type starts a new list; the put below stores it, and for later
			// rows it stores the same list again.
			if (weaponList == null) {
				weaponList = new ArrayList();
			}

			weaponList.add(weaponJson);
			weaponsByType.put(weaponType, weaponList);
		}

		// On a first launch a fresh SaveData is created and committed at once, so later launches
		// find the key and load it.
		if (!Storage.contains("123")) {
			saveData = new SaveData();
			Storage.putObject("123", saveData);
			Storage.commit();
		} else {
			saveData = (SaveData) Storage.getObject("123");
		}
	}

	/**
	 * Linear search of the type's rows for the one whose group and part both match, returning the
	 * integer field named by key; no match gives 0. applyUpgrade passes the new part level as
	 * group, so group acts as the level here.
	 */
	public static int getPartValue(int weaponType, int group, int part, String key) {
		int result = 0;
		List weaponList = (List) weaponsByType.get(weaponType);
		for (int i = 0; i < weaponList.size(); ++i) {
			JSONObject weaponJson = (JSONObject) weaponList
					.get(i);
			int entryGroup = weaponJson.getIntValue("group");
			int entryPart = weaponJson.getIntValue("part");
			if ((entryGroup == group) && (entryPart == part)) {
				result = weaponJson.getIntValue(key);
				break;
			}
		}

		return result;
	}

	/**
	 * Minimum of the first three part levels, e.g. {2, 1, 3} gives 1.
	 */
	public static int getLowestPartLevel(StatsData stats) {
		int result = 0;
		int[] levels = stats.getPartLevels();
		result = levels[0];
		if (levels[1] < result) {
			result = levels[1];
		}

		if (levels[2] < result) {
			result = levels[2];
		}

		return result;
	}

	// Samples the parabola through the origin, (distance / 2, 1.1 * height)
	// and (distance, height).
	public static List buildCurvePoints(float distance, float height) {
		List points = new ArrayList();
		float[] coefficients = new float[2];
		// With distance 100 and height 10: half is 50, peak is 11, b works out to 0.34 and a to
		// -0.0024, so y(100) = -24 + 34 = 10 as required.
		float half = distance / 2.0F;
		float peak = height / 10.0F + height;
		coefficients[0] = (half * half * height - peak * distance * distance)
				/ (half * half * distance - half * distance * distance);
		coefficients[1] = (peak - coefficients[0] * half) / (half * half);
		float a = coefficients[1];
		float b = coefficients[0];
		float x = 0.0F;

		// Steps by distance / 50 from x = 0 up to but not including distance, e.g. distance 100
		// gives x = 0, 2, ..., 98, 50 points in all. A negative distance steps backwards, a
		// distance of 0 returns an empty list at once, and Math.abs keeps every y non-negative.
		while (true) {
			if (Math.abs(x) >= Math.abs(distance)) {
				return points;
			}

			float y = Math.abs(a * x * x + b * x);
			float[] p = new float[] { x, y };
			points.add(p);
			x += distance / 50.0F;
		}
	}

	/**
	 * Writes the whole saveData under key "123" and commits; most mutators below end with this
	 * call.
	 */
	public static void saveGame() {
		Storage.putObject("123", saveData);
		Storage.commit();
	}

	/**
	 * The gun must already be owned, since its StatsData is taken from the owned map; otherwise
	 * only an error is logged. Types -1 and 8 are added beside whatever is equipped, while any
	 * other type first evicts the first equipped key that is neither -1 nor 8. Nothing is saved
	 * here.
	 */
	public static void equipGun(int type) {
		Map ownedGuns = saveData.getOwnedGuns();
		if (ownedGuns.containsKey(Integer.valueOf(type))) {
			StatsData stats = (StatsData) ownedGuns.get(Integer
					.valueOf(type));
			Map weapons = saveData.getWeapons();
			if ((type != 8)
					&& (type != -1)) {
				Iterator iterator = weapons.keySet().iterator();

				while (iterator.hasNext()) {
					Integer key = (Integer) iterator.next();
					if ((key.intValue() != -1)
							&& (key.intValue() != 8)) {
						// Breaking right after removing through the map ends the loop before the
						// iterator is used again.
						weapons.remove(key);
						break;
					}
				}
			}

			weapons.put(Integer.valueOf(type), stats);
			saveData.setWeapons(weapons);
		} else {
			Log.e("equipGunError", "can not equip gun that gunType=" + type);
		}

	}

	/**
	 * Inserts a single line break at character 14, or 28 on the google platform, when the message
	 * is longer; e.g. a 40-character message on google becomes 28 characters, a newline, then 12.
	 * It then sets the dialog text and opens the "dialog" popup.
	 */
	public static void showMessage(String msg) {
		int width = 14;
		if (GameConfig.platform.equals("google")) {
			width = 28;
		}

		if (msg.length() > width) {
			StringBuilder builder = new StringBuilder(msg);
			builder.insert(width, "\n");
			msg = builder.toString();
		}

		MessageDialog.setMessage(msg);
		SceneManager.showPopup(null, "dialog");
	}

	public static void setTutorialStep(short step) {
		saveData.setTutorialStep(step);
		saveGame();
	}

	/**
	 * Both indices are 0-based; a level counts as unlocked when its stored score is 0 or more,
	 * since -1 marks a locked level.
	 */
	public static boolean isLevelUnlocked(int cityIdx, int levelIdx) {
		Map cityLevels = (Map) saveData.getLevelTable().get(
				Integer.valueOf(cityIdx));
		int levelScore = ((Integer) cityLevels.get(Integer.valueOf(levelIdx)))
				.intValue();
		return levelScore >= 0;
	}

	/**
	 * The level is set only if spendGold succeeds; failure leaves the car unchanged and saves
	 * nothing.
	 */
	public static boolean upgradeCar(int part, int level, int price) {
		UpgradeData car = saveData.getCar();
		if (spendGold(price)) {
			car.setUpgradeLevel(part, level);
			saveGame();
			return true;
		}

		return false;
	}

	/**
	 * Returns the first equipped key that is neither -1 nor 8, in the map's iteration order, or -1
	 * when only those fixed slots are equipped.
	 */
	public static int getEquippedGun() {
		Map weapons = saveData.getWeapons();
		Iterator iterator = weapons.keySet().iterator();

		while (iterator.hasNext()) {
			Integer key = (Integer) iterator.next();
			if ((key.intValue() != -1)
					&& (key.intValue() != 8)) {
				return key.intValue();
			}
		}

		return -1;
	}

	/**
	 * Builds fresh stats from the type's first three rows in asset order. Row 0 gives damage, fire
	 * delay and name, row 1 capacity and reload speed, and row 2 spread increase and recovery,
	 * matching the part numbers applyUpgrade uses.
	 */
	public static StatsData createGun(int type) {
		List weaponList = (List) weaponsByType.get(type);
		JSONObject weaponJson2 = (JSONObject) weaponList
				.get(2);
		int spreadIncrease = weaponJson2.getIntValue("value1");
		int spreadRecovery = weaponJson2.getIntValue("value2");
		JSONObject weaponJson1 = (JSONObject) weaponList
				.get(1);
		int capacity = weaponJson1.getIntValue("value1");
		int reloadSpeed = weaponJson1.getIntValue("value2");
		JSONObject weaponJson0 = (JSONObject) weaponList
				.get(0);
		// Damage is kept negated; applyUpgrade negates value1 the same way.
		int damage = -weaponJson0.getIntValue("value1");
		int fireDelay = weaponJson0.getIntValue("value2");
		String name = weaponJson0.getString("name");
		int ammo;
		// Type 8 starts with 10 rounds; other types get 200, or -1 once hard mode is unlocked, the
		// value buyAmmo refuses to top up.
		if (type == 8) {
			ammo = 10;
		} else {
			ammo = (saveData.isHardUnlocked() ? -1
					: 200);
		}

		return new StatsData(spreadIncrease, ammo, capacity, damage, spreadRecovery, fireDelay,
				name, reloadSpeed);
	}

	/**
	 * Reads the part's current level, applies the tier rule, then charges price and raises the
	 * level by one through applyUpgrade. E.g. with levels {1, 0, 2}, upgrading part 0 fails
	 * because levels[1] is 0: the message is shown and no gold is taken. The gun must be owned.
	 */
	public static boolean upgradeGunPart(int weaponType, int part, int price) {
		StatsData stats = (StatsData) saveData.getOwnedGuns().get(
				Integer.valueOf(weaponType));
		int value = stats.getPartLevels()[part];
		boolean allPartsOwned = true;
		// Moving a part from tier 1 to 2 needs all three levels above 0.
		if (value == 1) {
			int[] levels = stats.getPartLevels();
			int i = 0;

			while (i < 3) {
				if (levels[i] <= 0) {
					allPartsOwned = false;
					break;
				}

				++i;
			}
		}

		if (!allPartsOwned) {
			showMessage(GameConfig.platform.equals("google")
					? "You must own all silver sets first."
					: "必须买齐白银套件,才能购买黄金部件");
			return false;
		}

		if (spendGold(price)) {
			applyUpgrade(weaponType, part, value + 1);
			return true;
		}

		return false;
	}

	/**
	 * Restores type -1 when it is missing from the equipped map. addGun replaces its owned stats
	 * with fresh ones, equipGun adds it without evicting another gun, and its ammo is then set to
	 * -1.
	 */
	public static void ensureDefaultGun() {
		Map weapons = saveData.getWeapons();
		if (!weapons.containsKey(Integer
				.valueOf(-1))) {
			addGun(-1);
			equipGun(-1);
			StatsData gunData = (StatsData) saveData.getOwnedGuns().get(
					Integer.valueOf(-1));
			gunData.setAmmo(-1);
		}

	}

	/**
	 * Sets the part level, then looks up that part's two values at the new level. Part 0 sets
	 * damage (negated) and fire delay, part 1 capacity and reload speed, and any other part spread
	 * increase and recovery. An unowned type is ignored, and a missing table row yields 0 for both
	 * values.
	 */
	private static void applyUpgrade(int weaponType, int part, int value) {
		StatsData stats = (StatsData) saveData.getOwnedGuns().get(
				Integer.valueOf(weaponType));
		if (stats != null) {
			stats.setPartLevel(part, value);
			int value1 = getPartValue(weaponType, value, part, "value1");
			int value2 = getPartValue(weaponType, value, part, "value2");
			if (part == 0) {
				stats.setDamage(-value1);
				stats.setFireDelay(value2);
			} else if (part == 1) {
				stats.setCapacity(value1);
				stats.setReloadSpeed(value2);
			} else {
				stats.setSpreadIncrease(value1);
				stats.setSpreadRecovery(value2);
			}

			saveData.getOwnedGuns().put(Integer.valueOf(weaponType), stats);
			saveGame();
		}

	}

	/**
	 * Adds 200 rounds for 100 gold, e.g. 150 becomes 350; it does not call saveGame itself.
	 */
	public static boolean buyAmmo(int type) {
		StatsData stats = (StatsData) saveData.getOwnedGuns().get(
				Integer.valueOf(type));
		int ammo = stats.getAmmo();
		// A gun at -1 ammo is left unchanged and no gold is taken.
		if ((ammo != -1) && spendGold(100)) {
			ammo += 200;
			stats.setAmmo(ammo);
			return true;
		}

		return false;
	}

	/**
	 * Sum of "partprice" over the type's first three rows, so a gun costs as much as its three
	 * base parts together.
	 */
	public static int getGunPrice(int type) {
		int price = 0;
		List weaponList = (List) weaponsByType.get(type);

		for (int i = 0; i < 3; ++i) {
			JSONObject weaponJson = (JSONObject) weaponList
					.get(i);
			int partPrice = weaponJson.getInteger("partprice").intValue();
			price += partPrice;
		}

		return price;
	}

	/**
	 * Scene names have the form S, a city digit and a two-digit level, both 1-based; "S203" gives
	 * cityIdx 1 and levelIdx 2. Within a city the next level goes from -1 to 0. After a city's
	 * tenth level ("S210", levelIdx 9) the next city's first level unlocks and becomes the saved
	 * city, except after the fifth city. A level that is already unlocked keeps its score.
	 */
	public static void unlockNextLevel() {
		String sceneName = (String) Storage.getValue("sceneName");
		int cityIdx = Integer.parseInt(sceneName.substring(1, 2)) - 1;
		int levelIdx = Integer.parseInt(sceneName.substring(2, 4)) - 1;
		if (levelIdx < 9) {
			Map cityLevels = (Map) saveData.getLevelTable().get(
					Integer.valueOf(cityIdx));
			int nextLevelScore = ((Integer) cityLevels.get(Integer
					.valueOf(levelIdx + 1))).intValue();
			if (nextLevelScore == -1) {
				cityLevels.put(Integer.valueOf(levelIdx + 1),
						Integer.valueOf(0));
				saveGame();
			}
		} else {
			if (cityIdx >= 4) {
				return;
			}

			Map cityLevels = (Map) saveData.getLevelTable().get(
					Integer.valueOf(cityIdx + 1));
			int nextLevelScore = ((Integer) cityLevels.get(Integer
					.valueOf(0))).intValue();
			if (nextLevelScore == -1) {
				cityLevels.put(Integer.valueOf(0), Integer.valueOf(0));
				saveData.setCity(cityIdx + 1);
				saveGame();
			}
		}

	}

	/**
	 * Only a car at 0 HP or below is reset to 400, and no gold is charged.
	 */
	public static void reviveCar() {
		UpgradeData car = saveData.getCar();
		if (car.getHp() <= 0) {
			car.setHp(400);
			saveGame();
		}
	}

	/**
	 * Gold is the save's maxEnergy counter: with 250 and an amount of 300 the result is -50, so
	 * nothing is deducted. On failure the google platform shows a message. Elsewhere, once the
	 * boss flag is set, either purchaseItem(4) runs or a message shows; before that the "vip"
	 * popup opens. Every failure path returns false.
	 */
	public static boolean spendGold(int amount) {
		int value = saveData.getMaxEnergy() - amount;
		if (value >= 0) {
			saveData.setMaxEnergy(value);
			return true;
		}

		if (GameConfig.platform.equals("google")) {
			showMessage("More gold required.");
		} else {
			if (saveData.isBossDefeated()) {
				if (GameConfig.localBilling) {
					CSActivity.purchaseItem(4);
				} else {
					showMessage("金币不足");
				}

				return false;
			}

			SceneManager.showPopup(null, "vip");
		}

		return false;
	}

	/**
	 * Advances the stored scene name using the 1-based digits: "S204" becomes "S205", "S209"
	 * becomes "S210" and "S210" becomes "S301". "S510" yields an empty name, so the stored value
	 * is left unchanged.
	 */
	public static void advanceScene() {
		String sceneName = (String) Storage.getValue("sceneName");
		int cityIdx = Integer.parseInt(sceneName.substring(1, 2));
		int levelIdx = Integer.parseInt(sceneName.substring(2, 4));
		String newName = "";
		if (levelIdx < 9) {
			newName = "S" + cityIdx + "0" + (levelIdx + 1);
		} else if (levelIdx == 9) {
			newName = "S" + cityIdx + "10";
		} else if (cityIdx < 5) {
			newName = "S" + (cityIdx + 1) + "01";
		}

		if (!(newName.equals(""))) {
			Storage.putString("sceneName", newName);
		}

	}

	public static boolean ownsGun(int type) {
		return saveData.getOwnedGuns()
				.containsKey(Integer.valueOf(type));
	}

	public static boolean isFinalScene() {
		String sceneName = (String) Storage.getValue("sceneName");
		return sceneName.equals("S510");
	}

	public static boolean isGunEquipped(int type) {
		return saveData.getWeapons().containsKey(
				Integer.valueOf(type));
	}

	/**
	 * 300 gold adds 500 HP; e.g. hp 200 with a maximum of 600 ends at 600, not 700. The maximum is
	 * indexed by upgrade level 0.
	 */
	public static boolean repairCar() {
		UpgradeData car = saveData.getCar();
		int hp = car.getHp();
		// HP is capped at the maximum for the armour level.
		int maxHp = UpgradeData.maxHpByLevel[car
				.getUpgradeLevels()[0]];
		if (spendGold(300)) {
			hp += 500;
			car.setHp(((hp > maxHp) ? maxHp
					: hp));
			saveGame();
			return true;
		}

		return false;
	}

	/**
	 * Charges the sum of the part prices, then adds the gun (replacing any existing stats for it),
	 * equips it and saves.
	 */
	public static boolean buyGun(int type) {
		int price = getGunPrice(type);
		if (spendGold(price)) {
			addGun(type);
			equipGun(type);
			saveGame();
			return true;
		}

		return false;
	}

	public static boolean repairCarWithGold() {
		if (repairCar()) {
			return true;
		}

		return false;
	}

	/**
	 * Removing a type that is not equipped leaves the map unchanged, but the save is still
	 * written.
	 */
	public static void unequipGun(int type) {
		Map weapons = saveData.getWeapons();
		weapons.remove(Integer.valueOf(type));
		saveData.setWeapons(weapons);
		saveGame();
	}

	public static void decreaseGrenades() {
		int grenades = saveData.getGrenadeCount() - 1;

		saveData.setGrenadeCount(grenades);
		saveGame();
	}

	public static short getLevelTier(int levelIndex) {
		return (levelIndex <= saveData.getCity() ? (short) 7 : (short) 6);
	}

	public static void resetProgress() {
		saveData.completeTutorial();
		saveGame();
	}

	/**
	 * Keeps the higher of the stored and the new score for the current scene, parsed as in
	 * unlockNextLevel; any score of 0 or more beats a locked level's -1.
	 */
	public static void recordBestScore(int bestScore) {
		String sceneName = (String) Storage.getValue("sceneName");
		int cityIdx = Integer.parseInt(sceneName.substring(1, 2)) - 1;
		int levelIdx = Integer.parseInt(sceneName.substring(2, 4)) - 1;
		Map cityLevels = (Map) saveData.getLevelTable().get(
				Integer.valueOf(cityIdx));
		int levelScore = ((Integer) cityLevels.get(Integer
				.valueOf(levelIdx))).intValue();
		if (bestScore > levelScore) {
			cityLevels.put(Integer.valueOf(levelIdx), Integer.valueOf(bestScore));
			saveData.getLevelTable().put(Integer.valueOf(cityIdx), cityLevels);
			saveGame();
		}

	}

	/**
	 * Setting the boss flag changes spendGold's failure path; the RPG rounds are added only if
	 * type 8 is owned.
	 */
	public static void giveStartingBonus() {
		saveData.setBossDefeated();
		addGold(20000);
		addGrenades(10);
		addRpgAmmo(30);
		saveGame();
	}

	/**
	 * Sound names come from the row with group 0 and part 2; the result is null when the type has
	 * no such row.
	 */
	public static String getFireSound(int type) {
		List weaponList = (List) weaponsByType.get(type);
		for (int i = 0; i < weaponList.size(); ++i) {
			JSONObject weaponJson = (JSONObject) weaponList
					.get(i);
			int group = weaponJson.getIntValue("group");
			int part = weaponJson.getIntValue("part");
			if ((group == 0) && (part == 2)) {
				return weaponJson.getString("firesnd");
			}
		}

		return null;
	}

	/**
	 * Same search as getFireSound, but for the group 0, part 1 row.
	 */
	public static String getReloadSound(int type) {
		List weaponList = (List) weaponsByType.get(type);
		for (int i = 0; i < weaponList.size(); ++i) {
			JSONObject weaponJson = (JSONObject) weaponList
					.get(i);
			int group = weaponJson.getIntValue("group");
			int part = weaponJson.getIntValue("part");
			if ((group == 0) && (part == 1)) {
				return weaponJson.getString("reloadsnd");
			}
		}

		return null;
	}

	public static void addTenGrenades() {
		int grenades = saveData.getGrenadeCount();
		saveData.setGrenadeCount(grenades + 10);
		saveGame();
	}

	/**
	 * Adds 30 rounds to type 8, and only when that gun is owned.
	 */
	public static void refillRpgAmmo() {
		StatsData gunData = (StatsData) saveData.getOwnedGuns().get(
				Integer.valueOf(8));
		if (gunData != null) {
			int rpgAmmo = gunData.getAmmo() + 30;
			gunData.setAmmo(rpgAmmo);
			saveGame();
		}
	}

	public static void addGold(int amount) {
		int gold = saveData.getMaxEnergy();
		saveData.setMaxEnergy(gold + amount);
		saveGame();
	}

	/**
	 * Marks hard mode unlocked and sets every owned gun except type 8 to -1 ammo. The inner
	 * do-while skips type 8, and the outer loop saves and returns once the iterator is exhausted.
	 */
	public static void grantInfiniteAmmo() {
		saveData.unlockHard();
		Map ownedGuns = saveData.getOwnedGuns();
		Iterator iterator = ownedGuns.keySet().iterator();

		while (true) {
			int type;
			do {
				if (!iterator.hasNext()) {
					saveGame();
					return;
				}

				type = ((Integer) iterator.next()).intValue();
			} while (type == 8);

			StatsData stats = (StatsData) ownedGuns.get(Integer
					.valueOf(type));
			stats.setAmmo(-1);
		}
	}

	/**
	 * Overwrites any existing StatsData for the type with fresh stats from createGun; it does not
	 * save, so callers must.
	 */
	private static void addGun(int type) {
		StatsData data = createGun(type);
		Map ownedGuns = saveData.getOwnedGuns();
		ownedGuns.put(Integer.valueOf(type), data);
		saveData.setOwnedGuns(ownedGuns);
	}

	public static void maxCarUpgrades() {
		UpgradeData car = saveData.getCar();
		car.setUpgradeLevel(0, 3);
		car.setUpgradeLevel(1, 3);
		saveGame();
	}

	private static void addGrenades(int val) {
		int grenades = saveData.getGrenadeCount();
		saveData.setGrenadeCount(grenades + val);
		saveGame();
	}

	/**
	 * Gives the gun without equipping it; a gun already owned keeps its upgrades.
	 */
	private static void grantGunIfMissing(int type) {
		Map ownedGuns = saveData.getOwnedGuns();
		if (!ownedGuns.containsKey(Integer.valueOf(type))) {
			addGun(type);
			saveGame();
		}

	}

	public static boolean isNewDay() {
		// The day of the month is compared with the day markDay stores in the bestScore field, so
		// the same day number in a later month does not count as new.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) != saveData
				.getRewardDayOfMonth();
	}

	/**
	 * Stores today's day of the month, so isNewDay returns false until that day number changes.
	 */
	public static void markDay() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		saveData.setRewardDayOfMonth(day);
		saveGame();
	}

	private static void addRpgAmmo(int val) {
		Map ownedGuns = saveData.getOwnedGuns();
		if (ownedGuns.containsKey(Integer.valueOf(8))) {
			StatsData gunData = (StatsData) ownedGuns.get(Integer
					.valueOf(8));
			int rpgAmmo = gunData.getAmmo();
			gunData.setAmmo(rpgAmmo + val);
			saveGame();
		}

	}

	/**
	 * For indices 0 to 6 the reward index picks from a fixed list, and after that from a repeating
	 * weekly list, e.g. index 10 gives 10 % 7 = 3, three RPG rounds. It only applies the reward
	 * and sets the dialog text; nextDailyReward advances the index.
	 */
	public static void giveDailyReward() {
		String dayText = null;
		int rewardIndex = saveData.getRewardDay();
		if (rewardIndex < 7) {
			switch (rewardIndex) {
				case 0 :
					addGold(500);
					dayText = "获得500金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 500 Gold.";
					}
					break;
				case 1 :
					grantGunIfMissing(1);
					dayText = "获得SCAR";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get SCAR";
					}
					break;
				case 2 :
					addGrenades(2);
					dayText = "获得2枚手雷";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 2* Grenade.";
					}
					break;
				case 3 :
					addGold(600);
					dayText = "获得600金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 600 Gold.";
					}
					break;
				case 4 :
					grantGunIfMissing(3);
					dayText = "获得AK47";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get AK47";
					}
					break;
				case 5 :
					addGrenades(2);
					dayText = "获得2枚手雷";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 2* Grenade.";
					}
					break;
				case 6 :
					addRpgAmmo(5);
					dayText = "获得5枚RPG弹药";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 5*RPG Bullets.";
					}
					break;
			}

			if (dayText != null) {
				MessageDialog.setMessage(dayText);
			}

		} else {
			switch (rewardIndex % 7) {
				case 0 :
					addGold(300);
					dayText = "获得300金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 300 Gold.";
					}
					break;
				case 1 :
					addGrenades(1);
					dayText = "获得1枚手雷";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 1* Grenade.";
					}
					break;
				case 2 :
					addGold(300);
					dayText = "获得300金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 300 Gold.";
					}
					break;
				case 3 :
					addRpgAmmo(3);
					dayText = "获得3枚RPG弹药";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 3*RPG Bullets.";
					}
					break;
				case 4 :
					addGold(300);
					dayText = "获得300金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 300 Gold.";
					}
					break;
				case 5 :
					addGrenades(1);
					dayText = "获得1枚手雷";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 1* Grenade.";
					}
					break;
				case 6 :
					addGold(300);
					dayText = "获得300金币";
					if (GameConfig.platform.equals("google")) {
						dayText = "You get 300 Gold.";
					}
					break;
			}

			if (dayText != null) {
				MessageDialog.setMessage(dayText);
			}
		}

	}

	/**
	 * Advances the index and records today, tying the next reward to a later day.
	 */
	public static void nextDailyReward() {
		int day = saveData.getRewardDay();
		saveData.setRewardDay(day + 1);
		markDay();
	}

	/**
	 * Gives 5 grenades and adds and equips type 8, resetting its stats. Type 0 is added and
	 * equipped only when missing, and then all three of its parts are set to level 2. The upgrades
	 * must follow the add, because applyUpgrade ignores unowned guns.
	 */
	public static void initDefaults() {
		addGrenades(5);
		addGun(8);
		equipGun(8);

		if (saveData.getOwnedGuns()
				.get(Integer.valueOf(0)) == null) {
			addGun(0);
			equipGun(0);
		}

		applyUpgrade(0, 0, 2);
		applyUpgrade(0, 1, 2);
		applyUpgrade(0, 2, 2);
		saveGame();
	}

	public static boolean shouldShowDailyGift() {
		return (GameConfig.billingEnabled) && !saveData.isTutorialDone()
				&& saveData.isChallengeDone();
	}

	public static void updateDay() {
		if (GameConfig.billingEnabled && !saveData.isChallengeDone()) {
			saveData.completeChallenge();
		}

	}

	/**
	 * Takes the last two characters as the level number, e.g. "S210" gives 10; with no stored name
	 * the result is -1.
	 */
	public static int getSceneNumber() {
		String sceneName = (String) Storage.getValue("sceneName");
		return sceneName != null
				? Integer
						.valueOf(sceneName.substring(sceneName.length() - 2))
						.intValue()
				: -1;
	}

	/**
	 * The tip appears at most once. On the final scene with "passtip" unset, the flag is set and
	 * committed, and the message shows only on the mobileBase platform; on other platforms the
	 * flag is still set.
	 */
	public static void showPassTip() {
		String sceneName = (String) Storage.getValue("sceneName");
		boolean showTip = false;
		if (sceneName.equals("S510")) {
			showTip = true;
		}

		if (showTip && !Storage.getBoolean("passtip")) {
			Storage.putBoolean("passtip", true);
			Storage.commit();
			showTip = true;
		} else {
			showTip = false;
		}

		if (showTip && GameConfig.platform.equals("mobileBase")) {
			showMessage("这都能通关,真是国家之栋梁,人类最后的希望！！");
		}

	}
}
