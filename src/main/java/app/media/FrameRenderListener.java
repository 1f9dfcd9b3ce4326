// A whole copy of media3's MediaCodecVideoRenderer.OnFrameRenderedListenerV23 (library internal); no project code constructs it.
package app.media;

import app.device.AndroidVersion;

import app.video.FrameRenderer;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Message;

/**
 * Forwards each frame-render notification from MediaCodec to the render callback and picks the
 * delivery path by the platform level.
 */
public final class FrameRenderListener implements MediaCodec.OnFrameRenderedListener {
    public final androidx.media3.exoplayer.mediacodec.MediaCodecAdapter codec;
    public final FrameRenderer.RenderCallback renderCallback;

    public FrameRenderListener(androidx.media3.exoplayer.mediacodec.MediaCodecAdapter codec, FrameRenderer.RenderCallback renderCallback) {
        super();
        this.codec = codec;
        this.renderCallback = renderCallback;
    }

    @Override
    public final void onFrameRendered(MediaCodec mediaCodec, long presentationTimeUs, long nanoTime) {
        // Below API 30 the timestamp is posted to the callback's handler at the front of its
        // queue, so it is handled ahead of messages already waiting there; from API 30 on, the
        // callback is called directly. For example, 5,000,000,000 µs is split into a high int of 1
        // and a low int of 705,032,704.
        if (AndroidVersion.SDK_INT < 30) {
            Handler handler = renderCallback.handler;
            // The 64-bit timestamp travels as two ints in the message
            handler.sendMessageAtFrontOfQueue(Message.obtain(handler, 0, (int) (presentationTimeUs >> 32), (int) presentationTimeUs));
        } else {
            renderCallback.handleFrameRendered(presentationTimeUs);
        }
    }
}
