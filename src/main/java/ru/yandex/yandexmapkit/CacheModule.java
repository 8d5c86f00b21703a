/*
 * Supplies "cache" as library name; both map views pass it to CoreApplication.init.
 */
package ru.yandex.yandexmapkit;

import ru.yandex.core.LibraryNameProvider;

public final class CacheModule extends LibraryNameProvider {
	@Override
	public final String getLibraryName() {
		return "cache";
	}
}
