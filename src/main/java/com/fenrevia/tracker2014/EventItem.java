/*
 * One stored event row, read by EventListAdapter to draw a list entry; eventId is what the delete
 * action uses.
 */
package com.fenrevia.tracker2014;

public final class EventItem {
	public long eventId;
	public String imei;
	public String startTime;
	public String endTime;
	public String type;
	public String dialogFlag;
	public String status;
}
