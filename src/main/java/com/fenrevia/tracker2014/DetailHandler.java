/*
 * Message handler that DetailInfoFragment creates; its constructor and handleMessage have empty
 * bodies.
 */
package com.fenrevia.tracker2014;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {

	DetailHandler(DetailInfoFragment mDetailInfoFragment) {

	}

	@Override
	public final void handleMessage(Message message) {
	}
}
