/*
 * Supplies the PIN prompt for gated playback. requestPin returns a SingleCreate whose subscribe
 * logic is a MultiCallback2 built from this provider and the message, so the prompt's work starts
 * only when the Single is subscribed. ParentalPinCallback reads the host and tvController fields
 * when a PIN result arrives.
 */
package app.playback;

import android.app.Activity;

import com.symerex.client.connect.tv.TvControllerFragment;
import com.symerex.client.connect.tv.UiFragmentNavigator;

import io.reactivex.rxjava3.internal.operators.single.SingleCreate;

import app.gating.PinPrompt;

public final class PlaybackProvider implements PinPrompt
{
    public final UiFragmentNavigator host;
    public final TvControllerFragment tvController;

    public PlaybackProvider(TvControllerFragment fragment, UiFragmentNavigator host)
    {
        this.host = host;
        this.tvController = fragment;
    }

    @Override
    public final SingleCreate requestPin(Activity activity, String message)
    {
        return new SingleCreate<>(
                new MultiCallback2(1, this, message));
    }
}
