/*
 * Holds one IMEI row's value, icon and flags; the constructor ignores its argument.
 */
package com.fenrevia.tracker2014;

final class ImeiEntry {

	String imei = "";
	int iconRes = 0;
	String iconPath = "";
	boolean enabled = false;
	boolean selected = false;
	
	ImeiEntry(MgrImeiActivity activity) {
	
	}
	
}
