package com.fenrevia.tracker2014;

import android.os.Handler;
import android.os.Message;

/**
 * Takes no action for any message.
 */
final class LoginMessageHandler extends Handler {
	LoginMessageHandler(LoginActivity loginActivity){
	}
	
	@Override
	public final void handleMessage( Message msg ) {
	}
}
