/*
 * Click handler that does nothing; the login activity passed to the constructor is not kept.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class LoginNoopClickListener implements View.OnClickListener {
	LoginNoopClickListener(LoginActivity loginActivity) {
	}

	@Override
	public final void onClick( View v ) {
	}
}
