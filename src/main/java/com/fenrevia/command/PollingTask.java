/*
 * Holds the state for polling one command order. The constructor posts the first PollingRunnable
 * tick one second later, and the runnable and OrderStatusTask share elapsedSeconds and task
 * through this object.
 */
package com.fenrevia.command;

import android.os.Handler;

import com.fenrevia.service.MainService;

public final class PollingTask {
	String orderTicket = "";
	int cmdType = -1;
	int trackerIndex = 0;
	Handler handler = new Handler();
	OrderStatusTask task;
	volatile int elapsedSeconds = 1;
	final Runnable pollRunnable = new PollingRunnable(this);

	public PollingTask(String ticket, int type, int index) {
		orderTicket = ticket;
		cmdType = type;
		trackerIndex = index;
		// Command 4 gets no status query to set its slot, so it is marked 2 here.
		if (cmdType == 4) {
			MainService.trackers[index].commandStates[cmdType] = 2;
		}
		handler.postDelayed(pollRunnable, 1000L);
	}

	static String cmdName(PollingTask pollingTask, int cmdType) {
		String ret = "";
		switch (cmdType) {
		case 0:
			ret = "SRC";
			break;
		case 1:
			ret = "SOC";
			break;
		case 2:
			ret = "SFS_ADD";
			break;
		case 3:
			ret = "SFS_DEL";
			break;
		case 4:
			ret = "SRA";
			break;
		case 5:
			ret = "SPS";
			break;
		default:
			break;
		}
		return ret;

	}
}
