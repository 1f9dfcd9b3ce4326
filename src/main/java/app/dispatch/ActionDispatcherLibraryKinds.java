package app.dispatch;

// These modes of ActionDispatcher are copies of library internals that no project code constructs:
// media3 analytics-collector listener events (mode 16's constructor and invoke), MediaCodecUtil's
// decoder scoring, the BitmapFactory image decoder, a material scale-animation listener and mode 22,
// the DRM session release. They reach private members no public jar exposes, so this file stays out of
// the build (it is listed in build/excluded-sources.txt).

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.image.ImageDecoderException;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import java.io.IOException;

final class ActionDispatcherLibraryKinds {

	// mode 16: analytics-collector event constructor
	public ActionDispatcher(final AnalyticsListener.EventTime event, final R0.l_2 info, final R0.m_2 data) { this.mode = 16; }

	// MediaCodecUtil decoder score
	@Override
	public int a(final Object decoderInfo)              { return ((androidx.media3.exoplayer.mediacodec.d_2) decoderInfo).a.startsWith("OMX.google") ? 1 : 0; }

	// BitmapFactory image decoder
	/**
	 * Parser failures are wrapped with both the array length and the given input length in the
	 * message. Other IO errors are wrapped as they are.
	 */
	public Bitmap b(final int input_length, final byte[] input)
			throws ImageDecoderException { try { return C0.b_2.a(input_length, input); }
												 catch (final ParserException e) { throw new ImageDecoderException(
														 "Could not decode image data with BitmapFactory." + " (data.length = " + input.length +
																 ", input length = " + input_length + ")", e); }
												 catch (final IOException e) { throw new ImageDecoderException(e); } }


	// material scale-animation listener
	@Override
	public void d(final ValueAnimator arg, final View view)
	{
		// The animated value must be a Float. Applying the same scale to both axes keeps the
		// view's proportions.
		final Float scale = (Float) arg.getAnimatedValue();
		view.setScaleX(scale);
		view.setScaleY(scale);
	}


	// analytics-collector listener events
	@Override
	public void invoke(Object arg)
	{
		// None of these listener events needs any handling
	}


	// mode 22: DRM session release
		case 22: ((androidx.media3.exoplayer.drm.a_2.a_3) arg).a(); break;


	// every mode no project code constructs: media source release
		// Any unlisted mode expects the media source type and releases its b member.
		default: ((androidx.media3.exoplayer.source.n_2.b_2) arg).b.release(); }}
}
