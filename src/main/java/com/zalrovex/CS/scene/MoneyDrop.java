/*
 * Node whose TextRenderer shows the amount with a leading plus sign, so setAmount(250) displays
 * "+250".
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.TextRenderer;

/**
 * The gold a kill or a pickup gave, shown as "+amount" rising over where it came from.
 */
public final class MoneyDrop extends Node {
	public MoneyDrop(Node parent) {
		super(parent);
	}

	final void setAmount(int amount) {
		((TextRenderer) renderer).setText("+" + amount);
	}
}
