package com.zalrovex.CS.battle;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping coins or slotLevels changes the stored form.
 */
public final class UpgradeData implements Serializable {
	public static final int[] upgradeCosts = { 1000, 1250, 1750, 2500 };
	public static final int[] ammoBonuses = { 0, 8, 16, 30 };
	public static final int[] prices = { 500, 1500, 3000 };

	private int coins = 1000;
	private int[] slotLevels = { 0, 0 };

	public final int getCoins() {
		return coins;
	}

	public final void setCoins(final int coinValue) {
		coins = coinValue;
	}

	/**
	 * slotIndex must be 0 or 1. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public final void setSlot(final int slotIndex, final int slotLevel) {
		slotLevels[slotIndex] = slotLevel;
	}

	/**
	 * Returns the internal array, so writes through it change this object.
	 */
	public final int[] getSlots() {
		return slotLevels;
	}
}
