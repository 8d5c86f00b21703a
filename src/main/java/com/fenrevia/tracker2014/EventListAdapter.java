/*
 * List adapter that draws the event screen's rows straight from activity.events, so the list shows
 * whatever that list currently holds. Each row shows the alarm title, start and end times, IMEI,
 * nickname and icon for the event's tracker, plus a delete action. That action is handled by
 * EventActionClickListener, which reloads the events and calls notifyDataSetChanged on the
 * activity's adapter.
 */
package com.fenrevia.tracker2014;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevia.service.MainService;

import java.io.File;

public final class EventListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    EventActivity activity;
    
    public EventListAdapter(EventActivity activity, Context context) {
    	super();
    	this.activity = activity;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public final int getCount(){
    	// The size is read live, so any change to events must be followed by notifyDataSetChanged.
    	return activity.events.size();
    }
    
    @Override
    public final Object getItem(int position){
    	// Returns the position itself, not the EventItem; getView reads events directly.
    	return position;
    }
    
    @Override
    public final long getItemId(int position){
    	return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent){
    	// A new row is inflated on every call and convertView is not reused, so each row gets new
    	// views and a new click listener.
    	View view = inflater.inflate(2130903066, null);
    	TextView  eventTime     = (TextView)view.findViewById(R.id.text_time),
    			  eventTitle	= (TextView)view.findViewById(R.id.text_title),
    			  eventSubtitle = (TextView)view.findViewById(R.id.text_subtitle),
    			  eventCode     = (TextView)view.findViewById(R.id.text_code),
    			  eventLabel    = (TextView)view.findViewById(R.id.text_label);
    	ImageView eventIconImage = (ImageView)view.findViewById(R.id.event_icon),
    			  eventActionIcon = (ImageView)view.findViewById(R.id.event_action);
    	EventItem event = (EventItem) activity.events.get(position);
		// The IMEI serves as the key for the nickname and icon lookups below.
		String imeiCode = event.imei;
		
		// The views are filled differently from what their ids suggest: the time view gets the
		// alarm title, the title view startTime, and the subtitle endTime.
		eventTime.setText(MainService.getAlarmTitle(event.type));
		eventTitle.setText(event.startTime);
		eventSubtitle.setText(event.endTime);
		eventCode.setText(event.imei);
    	eventLabel.setText(MainService.getNickName(imeiCode));
    	
        // A stored clipped icon, if the file exists, takes precedence over the default resource
        // for the IMEI.
        File compressedIcon = new File(MainService.getIconClip(imeiCode));
        if (compressedIcon.exists()) {
            eventIconImage.setImageBitmap(BitmapFactory.decodeFile(compressedIcon.getAbsolutePath()));
        } else {
            eventIconImage.setImageResource(MainService.getIconId(imeiCode));
        }
        // The action icon carries the eventId rather than the position, so deletion targets that
        // event even after rows shift.
        eventActionIcon.setTag(event.eventId);
        view.setTag(position);
        eventActionIcon.setOnClickListener(new EventActionClickListener(this));
        return view;
    }
}
