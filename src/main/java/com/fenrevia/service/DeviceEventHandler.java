/*
 * Waits for one message per tracker and, once every tracker has reported, ends the refresh round
 * and syncs alarm events into the local Event table. Each message with code 7931 bumps a counter.
 * When the counter reaches MainService.trackerCount, the handler resets the refresh timer and
 * flags in MainService, then walks MainService.trackers. For each tracker it checks geofence, SOS
 * and low battery in turn. For each check it either clears the dialog flag on the newest matching
 * event or opens or extends an event row, and may post an alarm notification when the matching
 * MainService alarm switch is on. All the state it shares lives in static MainService fields.
 */
package com.fenrevia.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.fenrevia.tracker2014.Logger;

final class DeviceEventHandler extends Handler {
    /**
     * Messages received in the current round. It is touched only in handleMessage, which Handler
     * runs on its looper thread one message at a time, so no locking is used.
     */
    private int doneCount = 0;
    /**
     * Owning service, read for its refreshing flag and asked to hide its notification at the end
     * of a round.
     */
    private MainService service;

    DeviceEventHandler(MainService service) {
        this.service = service;
    }

    /**
     * Ignores every code but 7931, and all the work below waits until the last expected message of
     * a round arrives.
     */
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7931:
                this.doneCount++;
                Logger.verbose("!!", "  iHowManyDone : " + String.valueOf(this.doneCount));
                // Exact equality: with trackerCount 3, the third message runs the pass below and
                // the counter restarts at 0, so a fourth message starts a new round rather than
                // repeating this one.
                if (this.doneCount == MainService.trackerCount) {
                    // Only a round started as a refresh resets tracker state and hides the
                    // notification; the timer and flags below are reset either way.
                    if (this.service.refreshing) {
                        MainService.resetTrackers();
                        this.service.setNotificationVisible(false);
                    }
                    Logger.verbose("!!", "  // 全部的 device 都完成 GetInfo 了 ");
                    this.doneCount = 0;
                    // Restarts the countdown to the next refresh and marks the round complete
                    // before any database work, so these flags are already set even if the event
                    // sync below throws.
                    MainService.countdown = MainService.refreshTime;
                    MainService.setRefreshState(false);
                    MainService.trackerDone = true;
                    // One writable handle serves every query, insert and update in the loop, and
                    // it is not closed here.
                    SQLiteDatabase db = MainService.database.getWritableDatabase();
                    int i = 0;
                    // Visits each tracker in array order; the index advances only at the bottom of
                    // the body.
                    while (i < MainService.trackers.length) {
                        Cursor c;
                        // A geofence value of "0" is the clear state: the newest Geofence event
                        // for this IMEI, if any, has its dialogFlag reset to "0", and older rows
                        // are left as they are.
                        if (MainService.trackers[i].geofence.equals("0")) {
                            // Rows are sorted by _ID descending, so the first moveToNext lands on
                            // the most recent event of this type for the IMEI.
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Geofence"});
                            if (c.moveToNext()) {
                                Logger.warn(" 111 pass");
                                // Column 0 is taken as the row's _ID and is concatenated into the
                                // update's WHERE clause.
                                int iRow = c.getInt(0);
                                Logger.info(String.valueOf(iRow) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3) + "," + c.getString(4) + "," + c.getString(5) + "," + c.getString(6));
                                ContentValues values = new ContentValues();
                                values.put("dialogFlag", "0");
                                // The update result is the number of rows changed and is only
                                // logged; 0 means no row matched that _ID.
                                int updateRet = db.update("Event", values, "_ID=" + iRow, null);
                                Logger.warn(" iRow:[" + String.valueOf(iRow) + "] db.update = " + updateRet);
                            }
                            c.close();
                        } else {
                            // Any value other than "0" counts as an active geofence alert. The
                            // same newest-first query decides whether to open a new event or touch
                            // the latest one.
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Geofence"});
                            // With no earlier Geofence row for this IMEI, one is opened with start
                            // and end set to the tracker's current gpsTime, status "1" and
                            // dialogFlag "1". The cursor is empty in this case, so the moveToNext
                            // branch below is skipped and one pass never both inserts and updates
                            // here.
                            if (c.getCount() == 0) {
                                ContentValues values = new ContentValues();
                                values.put("Imei", MainService.trackers[i].imei);
                                values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                values.put("type", "Geofence");
                                values.put("status", "1");
                                values.put("dialogFlag", "1");
                                // db.insert returns the new row id, or -1 on failure; the value is
                                // only logged, and the alarm below is shown regardless.
                                Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                if (MainService.geofenceAlarm) {
                                    MainService.showAlarmNotification("Geofence", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                }
                            }
                            // Runs only when a previous row exists. Column 5 of that newest row is
                            // read as its status, which picks the action below.
                            if (c.moveToNext()) {
                                Logger.warn(" 222 pass");
                                int row = c.getInt(0);
                                String status = c.getString(5);
                                ContentValues values;
                                // Status "0" means the last event is closed, so a fresh row starts
                                // a new episode just as when no row existed, with an alarm if
                                // geofenceAlarm is set.
                                if (status.equals("0")) {
                                    values = new ContentValues();
                                    values.put("Imei", MainService.trackers[i].imei);
                                    values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("type", "Geofence");
                                    values.put("status", "1");
                                    values.put("dialogFlag", "1");
                                    Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                    if (MainService.geofenceAlarm) {
                                        MainService.showAlarmNotification("Geofence", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("1")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                    if (MainService.geofenceAlarm) {
                                        MainService.showAlarmNotification("Geofence", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("2")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                } else if (status.equals("3")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                }
                            }
                            c.close();
                        }
                        // SOS handling mirrors the geofence block step by step, with type "Sos",
                        // the tracker's sos field as the trigger and sosAlarm gating the
                        // notifications.
                        if (MainService.trackers[i].sos.equals("0")) {
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Sos"});
                            if (c.moveToNext()) {
                                Logger.warn(" 111 pass");
                                int iRow = c.getInt(0);
                                Logger.info(String.valueOf(iRow) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3) + "," + c.getString(4) + "," + c.getString(5) + "," + c.getString(6));
                                ContentValues values = new ContentValues();
                                values.put("dialogFlag", "0");
                                int updateRet = db.update("Event", values, "_ID=" + iRow, null);
                                Logger.warn(" iRow:[" + String.valueOf(iRow) + "] db.update = " + updateRet);
                            }
                            c.close();
                        } else {
                            // For an active SOS, the insert-or-advance logic and the status table
                            // are the same as for an active geofence.
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Sos"});
                            if (c.getCount() == 0) {
                                ContentValues values = new ContentValues();
                                values.put("Imei", MainService.trackers[i].imei);
                                values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                values.put("type", "Sos");
                                values.put("status", "1");
                                values.put("dialogFlag", "1");
                                Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                if (MainService.sosAlarm) {
                                    MainService.showAlarmNotification("Sos", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                }
                            }
                            // Example: the newest Sos row has status "1" and sosAlarm is on, so
                            // eGpsTime becomes the current gpsTime and another Sos alarm is shown
                            // for this IMEI and label.
                            if (c.moveToNext()) {
                                Logger.warn(" 222 pass");
                                int row = c.getInt(0);
                                String status = c.getString(5);
                                ContentValues values;
                                if (status.equals("0")) {
                                    values = new ContentValues();
                                    values.put("Imei", MainService.trackers[i].imei);
                                    values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("type", "Sos");
                                    values.put("status", "1");
                                    values.put("dialogFlag", "1");
                                    Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                    if (MainService.sosAlarm) {
                                        MainService.showAlarmNotification("Sos", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("1")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                    if (MainService.sosAlarm) {
                                        MainService.showAlarmNotification("Sos", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("2")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                } else if (status.equals("3")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                }
                            }
                            c.close();
                        }
                        // Low battery is detected only by a battery value of exactly "5"; any
                        // other string, including other numbers, counts as normal.
                        boolean isLowVoltage = false;
                        if (MainService.trackers[i].battery.equals("5")) {
                            isLowVoltage = true;
                        }
                        // A normal battery clears dialogFlag on the newest Voltage event, the same
                        // way as the clear geofence and SOS cases.
                        if (!isLowVoltage) {
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Voltage"});
                            if (c.moveToNext()) {
                                Logger.warn(" 111 pass");
                                int iRow = c.getInt(0);
                                Logger.info(String.valueOf(iRow) + "," + c.getString(1) + "," + c.getString(2) + "," + c.getString(3) + "," + c.getString(4) + "," + c.getString(5) + "," + c.getString(6));
                                ContentValues values = new ContentValues();
                                values.put("dialogFlag", "0");
                                int updateRet = db.update("Event", values, "_ID=" + iRow, null);
                                Logger.warn(" iRow:[" + String.valueOf(iRow) + "] db.update = " + updateRet);
                            }
                            c.close();
                        } else {
                            // Low battery uses the same insert-or-advance logic with type
                            // "Voltage", with alarms gated by lowPowerAlarm.
                            c = db.rawQuery("SELECT * FROM " + "Event" + " WHERE " + "Imei" + " = ? AND " + "type" + " = ? ORDER BY " + "_ID" + " DESC", new String[]{MainService.trackers[i].imei, "Voltage"});
                            if (c.getCount() == 0) {
                                ContentValues values = new ContentValues();
                                values.put("Imei", MainService.trackers[i].imei);
                                values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                values.put("type", "Voltage");
                                values.put("status", "1");
                                values.put("dialogFlag", "1");
                                Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                if (MainService.lowPowerAlarm) {
                                    MainService.showAlarmNotification("Voltage", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                }
                            }
                            if (c.moveToNext()) {
                                Logger.warn(" 222 pass");
                                int row = c.getInt(0);
                                String status = c.getString(5);
                                ContentValues values;
                                // Example: battery is "5" and the newest Voltage row has status
                                // "0", so a second Voltage row is inserted with status "1" and the
                                // earlier row stays as it was.
                                if (status.equals("0")) {
                                    values = new ContentValues();
                                    values.put("Imei", MainService.trackers[i].imei);
                                    values.put("sGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("type", "Voltage");
                                    values.put("status", "1");
                                    values.put("dialogFlag", "1");
                                    Logger.info(" db.insert " + db.insert("Event", null, values) + " " + values);
                                    if (MainService.lowPowerAlarm) {
                                        MainService.showAlarmNotification("Voltage", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("1")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                    if (MainService.lowPowerAlarm) {
                                        MainService.showAlarmNotification("Voltage", MainService.trackers[i].imei + " " + MainService.trackers[i].label);
                                    }
                                } else if (status.equals("2")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    values.put("dialogFlag", "1");
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                } else if (status.equals("3")) {
                                    values = new ContentValues();
                                    values.put("eGpsTime", MainService.trackers[i].gpsTime);
                                    Logger.warn("db.update " + db.update("Event", values, "_ID=" + row, null));
                                }
                            }
                            c.close();
                        }
                        // The next tracker is processed only after all three of this tracker's
                        // cursors have been closed in their own branches.
                        i++;
                    }
                    // Both exits return without passing the message on; the whole sync runs inside
                    // this call, on the handler's thread.
                    return;
                }
                return;
            default:
                return;
        }
    }
}
