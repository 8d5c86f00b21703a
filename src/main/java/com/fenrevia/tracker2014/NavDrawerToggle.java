package com.fenrevia.tracker2014;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that rebuilds the options menu each time the drawer fully opens or closes.
 */
final class NavDrawerToggle extends ActionBarDrawerToggle {

	private ListActivity activity;
	/**
	 * The image and description ids passed in are not used; the super call always passes the fixed
	 * drawer icon and drawer_open/drawer_close strings.
	 */
	NavDrawerToggle(ListActivity listActivity, Activity mActivity, DrawerLayout mDrawerLayout,
			
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(mActivity, mDrawerLayout, R.drawable.drawer_ico, R.string.drawer_open, R.string.drawer_close);
		// The activity is kept separately from mActivity because the menu is invalidated on this
		// activity.
		activity = listActivity;
	}

	/** Called when a drawer has settled in a completely closed state. */
	@Override
	public void onDrawerClosed(View view) {
		activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()

	}

	/** Called when a drawer has settled in a completely open state. */
	@Override
	public void onDrawerOpened(View drawerView) {
		activity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
	}

}
