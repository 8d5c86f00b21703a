/*
 * Empty class with no members; BleService creates an instance in its static initializer.
 */
package com.fenrevia.ble;

public final class BleInitializer {

}
