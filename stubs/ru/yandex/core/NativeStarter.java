// Stand-in for the core library's native starter (run by MapKitStarter); there is no native core to start.
package ru.yandex.core;

public final class NativeStarter {
	private NativeStarter() {
	}

	public static void start() {
	}
}
