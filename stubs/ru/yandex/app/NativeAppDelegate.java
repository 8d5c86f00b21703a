// Stand-in for the native app delegate of Yandex's core library: events go nowhere (no native host here).
package ru.yandex.app;

public final class NativeAppDelegate {
	private NativeAppDelegate() {
	}

	public static void sendEvents(int[] events) {
	}
}
