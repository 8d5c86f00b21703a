/*
 * Supplies the base name of the native library that CoreApplication.init loads.
 */
package ru.yandex.core;

public abstract class LibraryNameProvider {
    public abstract String getLibraryName();
}
