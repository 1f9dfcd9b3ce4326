package com.symerex.client.connect.core.parental;

import android.view.KeyEvent;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.util.ClientUtils;

/**
 * The TV app's parental control of playback: the content whose PIN entry is pending, which
 * content the active profile's parental settings restrict, and the outcome of a PIN entry.
 */
public final class ParentalControl {

    /**
     * Hears how a PIN entry before playback ended: onSuccess for the right PIN, onPinResult for
     * every other end (with the key that ended it, if any).
     */
    public interface PinCallback {
        void onPinResult(boolean authorized, KeyEvent event);

        void onSuccess();
    }

    /** Set while playback waits for the parental PIN of {@link #pendingContent}. */
    public static boolean pinPending;

    /** The content whose playback waits for the parental PIN; null when none waits. */
    public static ContentData pendingContent;

    private ParentalControl() {
    }

    /** The channel up and down keys of the remote, which move to the adjacent channel. */
    public static boolean isChannelChangeKey(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int code = event.getKeyCode();
        return code == KeyEvent.KEYCODE_CHANNEL_UP || code == KeyEvent.KEYCODE_CHANNEL_DOWN;
    }

    /**
     * Whether the active profile may not watch content: content restricted as such, or rated
     * outside the profile's allowed ratings.
     */
    public static boolean isRestricted(ContentData content) {
        ProfileManager profiles = AppManager.appDependencies.getProfileManager();
        return ClientUtils.isRestricted(profiles.getActiveProfile(), content, profiles.getRestrictions());
    }
}
