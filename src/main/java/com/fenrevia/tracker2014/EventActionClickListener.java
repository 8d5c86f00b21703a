/*
 * Row action handler that deletes the event whose id is in the clicked view's tag, then reloads
 * the events and refreshes the list.
 */
package com.fenrevia.tracker2014;

import android.view.View;

final class EventActionClickListener implements View.OnClickListener {
	private EventListAdapter parent;
	EventActionClickListener(EventListAdapter parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClick(View v){
		// The tag must be the Long set by EventListAdapter.getView; a null tag would fail on
		// unboxing.
		long eventId = (Long) v.getTag();
		Logger.info("!!", "iPos=" + eventId);
		EventActivity.removeEvent(parent.activity, eventId);
		parent.activity.loadEvents();
		parent.activity.adapter.notifyDataSetChanged();
	}
	
}
