package app.playback;

import android.app.Activity;
import android.widget.FrameLayout;

import app.mediasession.callback.RxSchedulers;
import functions.CompletableSupplier;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.media.constants.MediaSessionType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies either an inline live player session or the result of a profile settings
 * update, depending on the kind.
 */
public final class ProviderSupplier implements CompletableSupplier {

    /**
     * 0 selects an inline player session. Every other value selects a profile settings update.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Serializable extra;

    /**
     * Constructor.
     *
     * @param first The activity or the profile manager.
     * @param second The player container or the settings map.
     * @param extra The media session type or the map of updates.
     * @param kind 0 for an inline player session, otherwise a profile settings update.
     */
    public ProviderSupplier(Object first, Object second, Serializable extra, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    @Override
    public final Object get() {
        Object result;
        Object olFirst = this.first;
        Object olSecond = this.second;
        Serializable pHolder = this.extra;
        // The casts follow kind, so arguments of the wrong types fail here in get, not in the
        // constructor. Each call does the work again and nothing is cached.
        switch (kind) {
            case 0:
                result = RxSchedulers.createSession((Activity) olFirst, (FrameLayout) olSecond,
                                "InlineLivePlayer",
                                (MediaSessionType) pHolder);
                break;
            default:
                result = ProfileManager.updateProfileSettings((ProfileManager) olFirst, (Map) olSecond,
                                (HashMap) pHolder);
                break;
        }
        return result;
    }
}
