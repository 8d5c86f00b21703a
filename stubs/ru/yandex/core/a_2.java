// Stand-in for the core library's native starter (run by MapKitStarter); there is no native core to start.
package ru.yandex.core;

public final class a_2 {
	private a_2() {
	}

	public static void d() {
	}
}
