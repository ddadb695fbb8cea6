/*
 * Runnable that calls activity.showFailureDialog, so that call can be posted to run on the UI
 * thread.
 */
package com.zalrovex.CS;

/**
 * Shows the billing failure dialog on the UI thread.
 */
final class FailureDialogTask implements Runnable {
	final CSActivity activity;

	FailureDialogTask(final CSActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showFailureDialog();
	}
}
