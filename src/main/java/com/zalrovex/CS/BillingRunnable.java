/*
 * Carries an item id and, when run, starts billing for it through the SDK facade.
 */
package com.zalrovex.CS;

import com.hlsdk.HualeFacade;

final class BillingRunnable implements Runnable {
	final int itemId;

	BillingRunnable(final int itemId) {
		this.itemId = itemId;
	}

	@Override
	public final void run() {
		HualeFacade.Instance().doBilling(itemId);
	}
}
