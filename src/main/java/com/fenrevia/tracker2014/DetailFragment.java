/*
 * Settings panel for the selected tracker. It shows the tracker label, a spinner preset to the
 * stored intervalTime, and a field holding sosPhone, each with a send button. The views are kept
 * in static fields so that SaveClickListener, NoteClickListener and DetailRefreshTask can reach
 * them. The click listeners send a command and show a progress bar. DetailRefreshTask is started
 * here, runs every second until onDestroy, and reads the tracker's command states to update the
 * status text and re-enable the controls.
 */
package com.fenrevia.tracker2014;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrevia.service.MainService;

public final class DetailFragment extends Fragment {
	
	private static View 		rootView;
	private static TextView 	  titleView;
	private static String[] 	 displayNames;
	/**
	 * Parallel to displayNames: the spinner shows displayNames[i], and SaveClickListener sends
	 * typeValues[i] for that same position.
	 */
	static String[]              typeValues;
	static Spinner 	 typeSpinner;
	static EditText  noteField;
	/**
	 * Shared by every instance; refreshTask is both posted and removed through it.
	 */
	static Handler handler = new Handler();
	static Button saveButton, noteButton;
	static ProgressBar saveProgress, noteProgress;
	TextView saveStatusView, noteStatusView;
	/**
	 * Each fragment has its own task, so onDestroy removes only the callbacks this fragment
	 * posted.
	 */
	final Runnable refreshTask = new DetailRefreshTask(this);
	
	public DetailFragment(){
		Logger.error("!!", "  Detail_Setting Detail_Setting");
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		Logger.error("!!", "  Detail_Edit onCreateView");
		
		rootView = inflater.inflate(2130903080, container, false);
		// With no selection (-1) the bare layout is returned. No views are bound, no listeners are
		// set and the refresh task is not started.
		if(ListActivity.selectedIndex == -1) return rootView;
		
		saveStatusView 	= (TextView) rootView.findViewById(R.id.save_status_view);
		noteStatusView  = (TextView) rootView.findViewById(R.id.note_status_view);
		
		titleView = (TextView) rootView.findViewById(R.id.title_view);
		titleView.setText(MainService.trackers[ListActivity.selectedIndex].label);
    	
    	// preselect the spinner entry matching the tracker's saved type, else the first one
    	int iIndex=0;
    	typeSpinner  = (Spinner) rootView.findViewById(R.id.type_spinner);
		displayNames = this.getResources().getStringArray(2131623937);
		typeValues   = this.getResources().getStringArray(2131623938);
		String savedValue = MainService.trackers[ListActivity.selectedIndex].intervalTime;
		// For example, if typeValues were {"60","300"} and intervalTime were "300", the spinner
		// would start at 1. A null or unmatched value keeps 0.
		for(int i=0; i<typeValues.length; i++) {
			if(typeValues[i].equals(savedValue)){
				iIndex = i;
				break;
			}
		}
		ArrayAdapter<String> spinnerArrayAdapter;
		// The adapter uses ListActivity's application context rather than this fragment's
		// activity.
		spinnerArrayAdapter = new ArrayAdapter<String>(ListActivity.appContext, android.R.layout.simple_spinner_item, displayNames);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(spinnerArrayAdapter);
		typeSpinner.setSelection(iIndex);
		
		noteField = 	(EditText) rootView.findViewById(R.id.note_input);
		noteField.setText(MainService.trackers[ListActivity.selectedIndex].sosPhone);
		
		saveButton = (Button) rootView.findViewById(R.id.save_button);
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		noteButton = (Button) rootView.findViewById(R.id.note_button);
		noteButton.setOnClickListener(new NoteClickListener(this));
		
		saveProgress = (ProgressBar) rootView.findViewById(R.id.save_progress);
		noteProgress = (ProgressBar) rootView.findViewById(R.id.note_progress);
		// The gmsMarkers entry is always shown. The Baidu marker is shown, and message 8471 sent
		// to display its info, only when baiduMapView exists.
		ListActivity.gmsMarkers[ListActivity.selectedIndex].setVisible(true);
		if(ListActivity.baiduMapView != null){
			ListActivity.markers[ListActivity.selectedIndex].setVisible(true);
			Message msg = new Message();
			msg.what = 8471;
			msg.arg1 = ListActivity.selectedIndex;
			ListActivity.messageHandler.sendMessage(msg);
		}
		
		// The first refresh runs after one second; DetailRefreshTask then reposts itself each
		// second.
		handler.postDelayed(refreshTask, 1000);
		
		return rootView;
	}
	
	@Override
	public final void onDestroy() {
		Logger.error("!!", "  Detail_Setting onDestroy");
		// Without this removal, the self-reposting task would keep running after the fragment is
		// gone.
		if(handler != null && refreshTask != null)
			handler.removeCallbacks(refreshTask);
		
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		Logger.warn("!!", "  Detail_Setting onResume ");
	}
	
}
