package com.fenrevia.tracker2014;

/**
 * A plain row record shown by EventListAdapter.
 */
public final class EventItem {
	public long eventId;
	public String eventCode;
	public String eventTitle;
	public String eventSubtitle;
	public String eventDate;
	public String eventIconPath;
	public String eventExtra;
}
