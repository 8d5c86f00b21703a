package ru.yandex.yandexmapkit.net;

/**
 * A queue that hands out requests by id and accepts requests for retry.
 */
public interface RequestQueue {

    public abstract Request getRequest(int i);

    public abstract boolean enqueueRequest(Request request, boolean flag);

}
