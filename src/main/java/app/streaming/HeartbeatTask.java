/*
 * Supplies the heartbeat request as an RxJava Supplier, with the session, media and timestamp
 * captured at construction. Because sendHeartbeat wraps it in a SingleDefer, the request is built
 * and posted only when that chain is subscribed.
 */
package app.streaming;

import app.alerts.ResultMapper;

import io.reactivex.rxjava3.functions.Supplier;

import media.config.MediaConfig;

/**
 * Deferred source of the heartbeat request for a stream session.
 */
public final class HeartbeatTask implements Supplier {
    public final StreamSessionTracker session;
    public final MediaConfig media;
    public final long timestamp;

    public HeartbeatTask(StreamSessionTracker session, MediaConfig media, long timestamp) {
        this.session = session;
        this.media = media;
        this.timestamp = timestamp;
    }

    @Override
    public final Object get() {
        return this.session.postAction("heartbeat", this.media, this.timestamp)
                .map(new ResultMapper(5, this.session, this.media));
    }
}
