package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.view.View;

final class ImeiActionClickListener implements View.OnClickListener {
	MgrImeiActivity activity;
	ImeiActionClickListener(MgrImeiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		boolean hasChanges = MgrImeiActivity.hasChanges(activity);
		// When entries have changed, the add button is disabled and the progress bar shown before asking
		// for confirmation. Cancel, or leaving the dialog otherwise, restores them; the OK path is
		// handled by DialogOkListener.
		if(hasChanges){
			activity.addButton.setEnabled( false );
			activity.progressBar.setVisibility( View.VISIBLE );
			ImeiDialogCancelListener onClickNegativeListener =
					new ImeiDialogCancelListener(this);
			DialogOkListener onClickPositiveListener =
					new DialogOkListener(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(
				MgrImeiActivity.appContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(2131165260);
			builder.setMessage(2131165366);
			builder.setNegativeButton(2131165257, onClickNegativeListener);
			builder.setPositiveButton(2131165256, onClickPositiveListener);
			builder.setOnCancelListener(onClickNegativeListener);
			builder.show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(
				MgrImeiActivity.appContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(2131165260);
			builder.setMessage(2131165370);
			// A null listener just closes the dialog.
			builder.setNegativeButton(2131165257, null);
			builder.show();
		}
	}
}
