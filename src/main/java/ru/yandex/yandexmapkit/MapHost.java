/*
 * Common contract of both map views: expose their MapController and accept redraw requests.
 */
package ru.yandex.yandexmapkit;

public abstract interface MapHost {
	public MapController getController();
	public void requestRedraw();
}
