/*
 * Orders GpsTracker objects by label, alphabetically and ignoring case; any other argument type
 * fails the cast.
 */
package com.fenrevia.service;

import com.fenrevia.tracker2014.GpsTracker;

import java.util.Comparator;

final class DeviceNameComparator implements Comparator {
    DeviceNameComparator() {
    }

    public final int compare(Object arg0, Object arg1) {
        return ((GpsTracker) arg0).label.compareToIgnoreCase(((GpsTracker) arg1).label);
    }
}
