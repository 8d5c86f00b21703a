/*
 * Delayed job behind DetailInfoFragment.hideRunnable; when run, it logs and calls stopTracking to
 * restore the live view.
 */
package com.fenrevia.tracker2014;

final class RefreshTask implements Runnable {

	private DetailInfoFragment fragment;

	RefreshTask(DetailInfoFragment aFragment) {
		this.fragment = aFragment;
	}

	@Override
	public final void run() {
		Logger.verbose("!!", " tmrBar pass");
		fragment.stopTracking();
	}
}
