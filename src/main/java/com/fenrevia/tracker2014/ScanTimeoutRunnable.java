package com.fenrevia.tracker2014;

/**
 * Posted when a scan starts; stops the scan ten seconds later.
 */
final class ScanTimeoutRunnable implements Runnable {
	private BleScanActivity activity;

	ScanTimeoutRunnable(BleScanActivity activity) {
		// Holds the activity strongly for as long as this runnable is queued.
		this.activity = activity;
	}

	@Override
	public final void run() {
		BleScanActivity.stopScan(activity, false);
	}
}
