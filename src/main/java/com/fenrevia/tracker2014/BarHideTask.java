/*
 * Runnable that logs and hides the shared status text in ListActivity.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class BarHideTask implements Runnable{
	BarHideTask(){

	}
	@Override
	public void run() {
		Logger.verbose("!!", " tmrBar pass");
		ListActivity.statusText.setVisibility(View.INVISIBLE);
	}

}
