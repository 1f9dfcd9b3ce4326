/*
 * Declares a codec seam: input buffers are queued by index, either plainly or with CryptoInfo for
 * encrypted samples.
 */
package app.media;

import android.os.Bundle;

import androidx.media3.decoder.CryptoInfo;

/**
 * Queues input buffers to a codec.
 */
public interface CodecBridge {

    void start();

    void queueInput(int index, int size, int flags, long presentationTimeUs);

    /**
     * Takes flags after the timestamp, unlike queueInput.
     */
    void queueSecureInput(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags);

    void setParameters(Bundle parameters);

    void flush();

    void shutdown();

    void release();
}
