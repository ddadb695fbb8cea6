package com.zalrovex.CS.battle;

import java.io.Serializable;

/**
 * The car. Serializable, so renaming or retyping coins (its HP) or slotLevels (the armour and
 * turret levels) changes the stored form.
 */
public final class UpgradeData implements Serializable {
	public static final int[] maxHpByLevel = { 1000, 1250, 1750, 2500 };
	public static final int[] turretDamageByLevel = { 0, 8, 16, 30 };
	public static final int[] prices = { 500, 1500, 3000 };

	private int coins = 1000;
	private int[] slotLevels = { 0, 0 };

	public final int getHp() {
		return coins;
	}

	public final void setHp(final int hp) {
		coins = hp;
	}

	/**
	 * index must be 0 or 1. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public final void setUpgradeLevel(final int index, final int level) {
		slotLevels[index] = level;
	}

	/**
	 * Returns the internal array, so writes through it change this object.
	 */
	public final int[] getUpgradeLevels() {
		return slotLevels;
	}
}
