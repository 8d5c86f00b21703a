package ru.yandex.yandexmapkit.net;

/**
 * Hands out requests by id and takes back their results, also for retry.
 */
public interface RequestQueue {

    public abstract Request getRequest(int id);

    public abstract boolean handleResult(Request request, boolean lastAttempt);

}
