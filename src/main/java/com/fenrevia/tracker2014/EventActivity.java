package com.fenrevia.tracker2014;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.fenrevia.database.EventDbHelper;

import java.util.ArrayList;

/**
 * Shows stored events, newest first, and deletes them by id.
 */
public class EventActivity
  extends Activity
{
  EventListAdapter adapter;
  private ListView listView;
  SQLiteDatabase database;
  ArrayList events = new ArrayList();
  private EventDbHelper dbHelper = null;
  
  /**
   * Rebuilds the list from the Event table; columns are read by position, so the table column
   * order must stay 0 to 6 as used here.
   */
  final void loadEvents()
  {
    this.events.clear();
    Cursor localCursor = this.database.rawQuery("SELECT * FROM Event ORDER BY _ID DESC", null);
    while (localCursor.moveToNext())
    {
      EventItem localEventItem = new EventItem();
      localEventItem.eventId = localCursor.getInt(0);
      localEventItem.imei = localCursor.getString(1);
      localEventItem.startTime = localCursor.getString(2);
      localEventItem.endTime = localCursor.getString(3);
      localEventItem.type = localCursor.getString(4);
      localEventItem.status = localCursor.getString(5);
      localEventItem.dialogFlag = localCursor.getString(6);
      // Logs each full row as it is read.
      Logger.info(localEventItem.eventId + "," + localEventItem.imei + "," + localEventItem.startTime + "," + localEventItem.endTime + "," + localEventItem.type + "," + localEventItem.status + "," + localEventItem.dialogFlag);
      this.events.add(localEventItem);
    }
    localCursor.close();
    Logger.info(Integer.valueOf(this.events.size()));
  }
  
  /**
   * Deletes one row by _ID; the id is a long, so it is joined into the where text as a number.
   */
  static void removeEvent(EventActivity paramEventActivity, long paramLong)
  {
    Logger.info(" db.delete " + paramEventActivity.database.delete("Event", "_ID = " + paramLong, null));
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903065);
    this.listView = ((ListView)findViewById(2131558481));
    this.dbHelper = new EventDbHelper(this);
    this.database = this.dbHelper.getWritableDatabase();
    loadEvents();
    this.adapter = new EventListAdapter(this, this);
    this.listView.setAdapter(this.adapter);
  }
  
  /**
   * The database is closed before its helper.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    this.database.close();
    this.dbHelper.close();
  }
  
  public boolean onMenuItemSelected(int paramInt, MenuItem paramMenuItem)
  {
    return super.onMenuItemSelected(paramInt, paramMenuItem);
  }
  
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  protected void onRestart()
  {
    super.onRestart();
  }
  
  protected void onResume()
  {
    // Sets the transition animation before the activity becomes visible.
    overridePendingTransition(2130968582, 2130968586);
    super.onResume();
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
}
