/*
 * Builds a query parameter string from a command code and its text, then hands it, with the code
 * and tracker index as text, to a CommandRequestTask run on a new cached thread pool.
 */
package com.fenrevia.command;

import java.util.concurrent.Executors;

public final class CommandSender {
	String imei;

	public CommandSender() {
	}

	public final void sendCommand(int command, String params, int whichTracker) {
		String parameter = "";
		// Codes 2 and 3 give the same string, and an unknown code leaves it empty but is still
		// sent. Example: code 0 with params "A" gives "SRC&p2=1A00000000".
		switch (command) {
		case 0:
			String p2 = "1" + params + "00000000";
			parameter = "SRC&p2=" + p2;
			break;
		case 1:
			p2 = params + ",";
			parameter = "SOC&p2=" + p2;
			break;
		case 2:
			p2 = params;
			parameter = "SFS&p2=" + p2;
			break;
		case 3:
			p2 = params;
			parameter = "SFS&p2=" + p2;
			break;
		case 4: 
			parameter = "SRA" ;
			break;
		case 5: 
			parameter = "SPS" ;
			break;
				
		default:
			break;
		}

		CommandRequestTask task = new CommandRequestTask(this);
		task.executeOnExecutor(Executors.newCachedThreadPool(), new String[] {
				parameter, String.valueOf(command),
				String.valueOf(whichTracker) });
	}

	public final void setImei(String s) {
		imei = s;
	}
}
