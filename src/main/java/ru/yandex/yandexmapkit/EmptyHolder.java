/*
 * Final class with no members, so each instance has no state or behavior.
 */
package ru.yandex.yandexmapkit;

public final class EmptyHolder {

}
