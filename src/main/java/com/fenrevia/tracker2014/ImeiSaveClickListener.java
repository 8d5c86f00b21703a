package com.fenrevia.tracker2014;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Click handler that checks the typed IMEI and stores it in the last list entry.
 */
final class ImeiSaveClickListener implements View.OnClickListener{

	private DeviceListAdapter imeiManager;
	private final EditText imeiInput;
	
	 ImeiSaveClickListener(DeviceListAdapter m, EditText i){
		super();
		imeiManager = m;
		imeiInput = i;
	}
	@Override
	public void onClick(View v) {
		String imei = imeiInput.getText().toString();
		
		// Only the length is checked; any 15 characters pass this test.
		if (imei.length() != 15) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MgrImeiActivity.appContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.msg_info);
			builder.setMessage(R.string.msg_imei_incorrect);
			builder.show();
			return;
		}
		else if (MgrImeiActivity.containsImei(imeiManager.activity, imei)){
			AlertDialog.Builder builder = new AlertDialog.Builder(MgrImeiActivity.appContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(R.string.msg_info);
			builder.setMessage(R.string.msg_imei_duplicate);
			builder.show();
			return;
		}
		
		// The last entry is the blank row being edited. It gets the IMEI, and a fresh blank row is
		// then appended after it.
		imeiManager.activity.entries.get(imeiManager.activity.entries.size() - 1).imei = imei;
		imeiManager.activity.addRandomEntry();
		imeiManager.activity.adapter.notifyDataSetChanged();
		// Scrolls to the new last row.
		imeiManager.activity.listView.setSelection(imeiManager.activity.entries.size() -1);
	}

}
