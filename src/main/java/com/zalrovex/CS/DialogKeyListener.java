/*
 * Consumes the search key for the dialog it is set on; every other key returns false and is left
 * to the dialog's default handling.
 */
package com.zalrovex.CS;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener of the failure dialog: the search key is taken, so it can't close the dialog either.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final CSActivity activity;

	DialogKeyListener(final CSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
