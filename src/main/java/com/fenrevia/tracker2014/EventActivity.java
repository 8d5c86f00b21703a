/*
 * Shows the events stored in the Event table, newest first. onCreate opens a writable database
 * through EventDbHelper, loadEvents reads every row into EventItem objects, and EventListAdapter
 * displays the list. removeEvent deletes one row by id, and onDestroy closes the database and then
 * the helper.
 */
package com.fenrevia.tracker2014;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.fenrevia.database.EventDbHelper;

import java.util.ArrayList;

public class EventActivity
  extends Activity
{
  /**
   * Receives this activity both as its context and as its owner.
   */
  EventListAdapter adapter;
  private ListView listView;
  SQLiteDatabase database;
  /**
   * EventItem objects, refilled from the database by loadEvents.
   */
  ArrayList events = new ArrayList();
  private EventDbHelper dbHelper = null;
  
  final void loadEvents()
  {
    // Clearing first keeps repeated loads from duplicating rows.
    this.events.clear();
    // Columns are read by position 0 to 6, so they depend on the table's column order: _ID as an
    // int, then six text columns.
    Cursor cursor = this.database.rawQuery("SELECT * FROM Event ORDER BY _ID DESC", null);
    while (cursor.moveToNext())
    {
      EventItem item = new EventItem();
      item.eventId = cursor.getInt(0);
      item.imei = cursor.getString(1);
      item.startTime = cursor.getString(2);
      item.endTime = cursor.getString(3);
      item.type = cursor.getString(4);
      item.status = cursor.getString(5);
      item.dialogFlag = cursor.getString(6);
      Logger.info(item.eventId + "," + item.imei + "," + item.startTime + "," + item.endTime + "," + item.type + "," + item.status + "," + item.dialogFlag);
      this.events.add(item);
    }
    cursor.close();
    // Logs how many events were loaded.
    Logger.info(Integer.valueOf(this.events.size()));
  }
  
  static void removeEvent(EventActivity activity, long eventId)
  {
    // Deletes only the database row and logs the number of rows removed; the events list is not
    // touched.
    Logger.info(" db.delete " + activity.database.delete("Event", "_ID = " + eventId, null));
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903065);
    this.listView = ((ListView)findViewById(2131558481));
    this.dbHelper = new EventDbHelper(this);
    // The database has to be open before loadEvents runs.
    this.database = this.dbHelper.getWritableDatabase();
    loadEvents();
    this.adapter = new EventListAdapter(this, this);
    this.listView.setAdapter(this.adapter);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    this.database.close();
    this.dbHelper.close();
  }
  
  public boolean onMenuItemSelected(int featureId, MenuItem item)
  {
    return super.onMenuItemSelected(featureId, item);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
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
    // The transition is set before super.onResume.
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
