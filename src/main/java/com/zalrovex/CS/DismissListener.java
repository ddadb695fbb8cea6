/*
 * Positive-button listener for the failure dialog; it runs no code, since AlertDialog dismisses
 * itself on click.
 */
package com.zalrovex.CS;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final CSActivity activity;

	DismissListener(final CSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
