/*
 * Holds one network request: a fixed id, url and owning RequestQueue, plus mutable state, status,
 * body, timestamp, tag and timeout. Everything starts at zero, null or false except the timeout,
 * which starts at 5000. retry counts attempts and hands the request back to its queue, flagging
 * when the limit is reached. Equality uses id and queue while hashCode uses only id, so equal
 * requests share a hash.
 */
package ru.yandex.yandexmapkit.net;

public final class Request {

    /**
     * The key a queue uses in getRequest, and the basis of equals and hashCode.
     */
    private final int id;

    private final String url;

    private int attempts;

    private int retryCount;

    private int state;

    private byte body[];

    private long timestamp;

    private int status;

    /**
     * Queue that receives this request from retry; it may be null.
     */
    private RequestQueue handler;

    private long timeout;

    private Object tag;

    private boolean cancelled;

    private boolean finished;

    /**
     * Gives a request with a null url, the form dispatchRequest sends straight back to a queue.
     */
    Request(int id, RequestQueue handler) {
        this(id, null, handler);
    }

    public Request(int id, String url, RequestQueue handler) {
        attempts = 0;
        retryCount = 0;
        state = 0;
        // Default timeout; useShortTimeout lowers it to 2000.
        timeout = 5000L;
        cancelled = false;
        finished = false;
        this.id = id;
        this.url = url;
        this.handler = handler;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void useShortTimeout(long millis) {
        timeout = 2000L;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final void setBody(byte body[]) {
        this.body = body;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Each call adds one to retryCount. From the fourth retry on, the handler gets lastAttempt true.
     * Without a handler, or if the handler throws, the result is true.
     */
    public final boolean retry() {
        boolean handled = true;
        // Incremented before the check, so the first call sees 1. Calls 1 to 3 pass false and call
        // 4 passes true.
        retryCount++;
        if (handler != null) {
            try {
                boolean lastAttempt;
                if (retryCount >= 4) {
                    lastAttempt = true;
                } else {
                    lastAttempt = false;
                }

                handled = handler.handleResult(this, lastAttempt);
            } catch (Throwable throwable) {
            }
        }
        return handled;
    }

    public final void cancel() {
        if (handler != null) try {
            RequestQueue request = handler;
            int id = this.id;
        } catch (Throwable throwable) {
        }
    }

    public final Object getTag() {
        return tag;
    }

    public final int getId() {
        return id;
    }

    public final byte[] getBody() {
        return body;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Equal means the same id and the same handler; this throws NullPointerException when handler
     * is null.
     */
    public final boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && id == ((Request) obj).id && handler.equals(((Request) obj).handler);
    }

    public final int hashCode() {
        // Uses the id only, which stays consistent with equals. Requests with one id on different
        // queues share a hash but compare unequal.
        return id + 115;
    }
}
