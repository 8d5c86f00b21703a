/*
 * List click handler that selects the device at the clicked position.
 */
package com.fenrevia.tracker2014;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	private ListItemClickListener(ListActivity listActivity) {
	}
	
	/**
	 * Both the activity and the tag byte are ignored; this constructor only forwards to the
	 * private one.
	 */
	ListItemClickListener(ListActivity listActivity, byte tag) {
		this(listActivity);
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Logger.info("!!", " onItemClick :" + String.valueOf(position));
		ListActivity.selectDevice(position);
	}
}
