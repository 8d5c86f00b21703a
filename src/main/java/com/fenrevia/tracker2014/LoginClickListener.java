/*
 * Login button handler. With a network available, it copies the typed user id and password into
 * MainService and starts the auth task; otherwise it shows an error dialog.
 */
package com.fenrevia.tracker2014;

import android.view.View;

import com.fenrevia.service.MainService;

final class LoginClickListener implements View.OnClickListener {
	private LoginActivity activity;
	LoginClickListener(LoginActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v){
		if(activity.isNetworkAvailable()){
			MainService.userId   = LoginActivity.usernameField.getText().toString();
			MainService.password = LoginActivity.passwordField.getText().toString();
			// The credentials are stored first, so they are in place when the auth task starts.
			MainService.startAuthTask();
		}else{
			LoginActivity.showErrorDialog( 2131165252 );
		}
	}
}
