/*
 * Adapts a MediaCodec to the CodecBridge interface by passing input queueing and parameter updates
 * straight through to the wrapped codec.
 */
package app.media;

import android.media.MediaCodec;
import android.os.Bundle;

import androidx.media3.decoder.CryptoInfo;

public final class MediaCodecBridge implements CodecBridge {

    public final MediaCodec mediaCodec;

    public MediaCodecBridge(MediaCodec codec) {
        this.mediaCodec = codec;
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void queueInput(int index, int size, int flags, long presentationTimeUs) {
        // The arguments are reordered into the framework's index, offset, size, time, flags order,
        // with the offset fixed at 0, so the size counts bytes from the start of the buffer.
        mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public final void queueSecureInput(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags) {
        // The media3 CryptoInfo is converted to the framework form the codec needs, and the offset
        // is again 0.
        mediaCodec.queueSecureInputBuffer(index, 0, cryptoInfo.getFrameworkCryptoInfo(), presentationTimeUs, flags);
    }

    @Override
    public final void release() {
    }

    @Override
    public final void setParameters(Bundle parameters) {
        mediaCodec.setParameters(parameters);
    }

    @Override
    public final void start() {
    }

    @Override
    public final void shutdown() {

    }
}
