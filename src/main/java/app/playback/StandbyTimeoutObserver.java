/*
 * Receives the single standby timer result for a StandbyFragment. When the playback feature flag
 * allows it, the header is hidden and background playback is stopped; otherwise a local close-app
 * broadcast goes out through the fragment's activity. Success and error both dispose the observer.
 */
package app.playback;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.FeatureFlagsHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.observers.DisposableSingleObserver;

public final class StandbyTimeoutObserver extends DisposableSingleObserver<Long>
{
    public final StandbyFragment fragment;

    public StandbyTimeoutObserver(StandbyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Long value)
    {
        if (FeatureFlagsHolder.instance.playbackAllowed)
        {
            if (fragment.standbyView != null)
            {
                fragment.standbyView.headerLayout.setVisibility(View.INVISIBLE);
            }
            // backgroundPlayback is used without a null check, so it must be set on the fragment
            // before the timer fires.
            fragment.backgroundPlayback.stopPlayback();
        }
        else
        {
            FragmentActivity activity = fragment.getActivity();
            // No broadcast is sent when the fragment is no longer attached to an activity.
            if (activity != null)
            {
                Intent intent = new Intent("com.symerex.mobiconnect.CLOSE_APP");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }

        // the timeout already notified so dispose the observer
        this.dispose();
    }

    @Override
    public void onError(Throwable error)
    {
        Logger2.getInstance().error("a0", "Error in auto action timer", error.getMessage());

        this.dispose();
    }
}
