/*
 * On click, checks the typed IMEI and, if it passes, stores it in the last list entry, adds
 * another entry and scrolls to the end.
 */
package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class ImeiSaveClickListener implements View.OnClickListener{

	private DeviceListAdapter adapter;
	private final EditText imeiInput;
	
	 ImeiSaveClickListener(DeviceListAdapter adapter, EditText input){
		super();
		this.adapter = adapter;
		imeiInput = input;
	}
	@Override
	public void onClick(View v) {
		String imei = imeiInput.getText().toString();
		
		// Only the length is checked: exactly 15 characters passes, so a 14-character input shows
		// the incorrect dialog and nothing is saved.
		if (imei.length() != 15) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MgrImeiActivity.appContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.msg_info);
			builder.setMessage(R.string.msg_imei_incorrect);
			builder.show();
			return;
		}
		else if (MgrImeiActivity.containsImei(adapter.activity, imei)){
			AlertDialog.Builder builder = new AlertDialog.Builder(MgrImeiActivity.appContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.msg_info);
			builder.setMessage(R.string.msg_imei_duplicate);
			builder.show();
			return;
		}
		
		// The IMEI is written into the current last entry before addRandomEntry runs, and the
		// selection then moves to whatever entry is last afterwards.
		adapter.activity.entries.get(adapter.activity.entries.size() - 1).imei = imei;
		adapter.activity.addRandomEntry();
		adapter.activity.adapter.notifyDataSetChanged();
		adapter.activity.listView.setSelection(adapter.activity.entries.size() -1);
	}

}
