/*
 * Runs once a second on the owner's handler for up to about 60 seconds. It starts an order status
 * query every sixth second when none is running. It ends once elapsedSeconds reaches 60, either by
 * counting or because a query set it there.
 */
package com.fenrevia.command;

import com.fenrevia.service.MainService;
import com.fenrevia.tracker2014.Logger;

import java.util.concurrent.Executors;

final class PollingRunnable implements Runnable {
	private PollingTask owner;

	PollingRunnable(PollingTask pollingtask) {
		owner = pollingtask;
	}

	@Override
	public final void run() {
		if (owner.elapsedSeconds < 60) {
			// elapsedSeconds starts at 1, so queries start at seconds 6, 12 and so on up to 54, at
			// most nine for one command.
			float pollingMod = owner.elapsedSeconds % 6;
			Logger.info("!!cmd",new StringBuilder(String.valueOf(pollingMod))
					.append(" : LogWhichOne = ")
					.append(String.valueOf(owner.trackerIndex)).toString());
			Logger.info("!!cmd",
					"cmd_type:" + PollingTask.cmdName(owner,owner.cmdType)+ ", sec:" + String.valueOf(owner.elapsedSeconds) + ", LogWhichOne = "+ String.valueOf(owner.trackerIndex));
			
			if (pollingMod == 0 && owner.task == null) {
				// Command 4 is not queried by ticket. Every sixth second it calls attemptGetInfo
				// while the slot PollingTask set is 2, and it stops once the slot reads 3.
				if (owner.cmdType == 4) {
					switch (MainService.trackers[owner.trackerIndex].commandStates[owner.cmdType]) {
					default:
						Logger.warn(" STOP SRA polling policy default");
						break;
					case 2:
						Logger.warn(" New SRA polling policy CMD_ORDERING");
						MainService.trackers[owner.trackerIndex].attemptGetInfo(owner.trackerIndex,true);
						break;
					case 3: 
					  Logger.warn(" SRA polling policy CMD_DONE_ResponseSuccess");
						owner.elapsedSeconds = 60;
						break;
					}					
				} else {
					owner.task = new OrderStatusTask(owner,owner.orderTicket,  owner.cmdType, owner.trackerIndex);
					owner.task.executeOnExecutor(Executors.newCachedThreadPool(),new Void[] { null });				
				}
			}
			// The status query ends polling from its own thread, so the tick takes the same lock.
			synchronized (owner) {
				owner.elapsedSeconds = owner.elapsedSeconds + 1;
			}
			owner.handler.postDelayed(owner.pollRunnable, 1000L);
		} else {			
			Logger.info("!!cmd",
					"cmd_type:" + PollingTask.cmdName(owner,owner.cmdType)+ ", sec:" + String.valueOf(owner.elapsedSeconds) + ", LogWhichOne = "+ String.valueOf(owner.trackerIndex) +" Time Out [END]");
			
			// Only a slot still at 2 becomes 4 on timeout; a slot a query already set to 3, 4, 5
			// or 6 is left as it is.
			if (MainService.trackers[owner.trackerIndex].commandStates[owner.cmdType] == 2)
				MainService.trackers[owner.trackerIndex].commandStates[owner.cmdType] = 4;
		}
	}
}
