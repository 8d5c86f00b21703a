/*
 * A switch that can be turned on or off and asked for its current setting.
 */
package ru.yandex.yandexmapkit;

public interface Listener {
	void setEnabled(boolean enabled);

	boolean isEnabled();
}
