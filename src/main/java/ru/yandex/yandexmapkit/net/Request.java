package ru.yandex.yandexmapkit.net;

public final class Request {

    private final int id;

    private final String url;

    private int attempts;

    private int retryCount;

    private int state;

    private byte body[];

    private long timestamp;

    private int status;

    private RequestQueue listener;

    private long timeout;

    private Object tag;

    private boolean cancelled;

    private boolean finished;

    Request(int i, RequestQueue requestqueue) {
        this(i, null, requestqueue);
    }

    public Request(int id, String url, RequestQueue requestqueue) {
        attempts = 0;
        retryCount = 0;
        state = 0;
        // Default timeout is 5000 ms; useShortTimeout lowers it to 2000 ms.
        timeout = 5000L;
        cancelled = false;
        finished = false;
        this.id = id;
        this.url = url;
        listener = requestqueue;
    }

    public final int getState() {
        return state;
    }

    public final void setState(int i) {
        state = i;
    }

    public final void useShortTimeout(long l) {
        timeout = 2000L;
    }

    public final void setTag(Object o) {
        tag = o;
    }

    public final void setBody(byte abyte0[]) {
        body = abyte0;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setStatus(int i) {
        status = i;
    }

    public final void setTimestamp(long l) {
        timestamp = l;
    }

    public final long getTimeout() {
        return timeout;
    }

    public final int getStatus() {
        return status;
    }

    /**
     * Each call adds one to retryCount. From the fourth retry on, the queue gets flag true.
     * Without a queue, or if the queue throws, the result is true.
     */
    public final boolean retry() {
        boolean flag = true;
        retryCount++;
        if (listener != null) {
            try {
                boolean flag1;
                if (retryCount >= 4) {
                    flag1 = true;
                } else {
                    flag1 = false;
                }

                flag = listener.enqueueRequest(this, flag1);
            } catch (Throwable throwable) {
            }
        }
        return flag;
    }

    public final void cancel() {
        if (listener != null) try {
            RequestQueue request = listener;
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
     * Equal means the same id and the same queue; this throws NullPointerException when listener
     * is null.
     */
    public final boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && id == ((Request) obj).id && listener.equals(((Request) obj).listener);
    }

    /**
     * Depends only on id, which fits with equals, since equal requests share an id.
     */
    public final int hashCode() {
        return id + 115;
    }
}
