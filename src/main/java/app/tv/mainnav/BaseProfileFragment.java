package app.tv.mainnav;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.tv.UiActionHandler;
import com.symerex.client.connect.tv.live.LiveCatchupFragment;
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;
import com.symerex.client.connect.tv.settings.SettingsFragment;

import app.media2.PlaybackController;
import app.mediasession.callback.MediaSession;
import app.movies.MoviesFragment2;
import shows.ShowsBrowseFragment;

/**
 * Base of the TV app's screens that the navigator pushes onto its back stack. The navigator gives
 * a key event to the current screen first; each handler here returns whether it consumed the
 * event, and the base consumes none, so unhandled keys go on to the global key dispatcher.
 */
public class BaseProfileFragment extends Fragment {

    /** Set by a screen once it has inflated its view. */
    public boolean viewInflated;

    /** Set by a screen that inflates its own layout in onCreateView rather than a shared one. */
    public boolean hasCustomView;

    /** Whether keys this screen leaves unhandled may go on to the global key dispatcher. */
    public boolean allowsGlobalKeys = true;

    /** Whether this screen handles keys itself (handleKeyEvent) while it is on top. */
    public boolean handlesKeyEvents;

    /**
     * The screen's key handler, which sees key presses (down) before the screen's key down and up
     * handlers: the screen itself while it handles keys ({@link #handlesKeyEvents}), else null.
     */
    public BaseProfileFragment getKeyHelper() {
        return handlesKeyEvents ? this : null;
    }

    /**
     * What the screen shows around its content: its title, the toolbar and row headers, and
     * whether it skips the entrance transition. The base shows all three and skips the transition;
     * screens turn these off when they create their view.
     */
    public boolean showTitle = true;
    public boolean showToolbar = true;
    public boolean showHeaders = true;
    public boolean skipEntranceTransition = true;

    /**
     * Whether the screen's first focusable view takes focus when the screen is shown; screens
     * that place focus themselves (the PIN screens) turn it off when they create their view.
     */
    public boolean autoFocusEnabled = true;

    /**
     * Whether the screen shows only as a popup over the screen below it; screens that fill the
     * whole view clear it when they create their view.
     */
    public boolean isOnlyPopupFragment;

    /** The channel change this screen holds back, or null when it tunes at once (the base). */
    public PendingChannelChange channelChangeHelper;

    /** The deep link action that opened or targets this screen, or null for none. */
    public FlowAction flowAction;

    /** The navigator the screen is shown through; it sets itself when it pushes the screen. */
    public AnimationHost navigator;

    public void setNavigator(AnimationHost navigator) {
        this.navigator = navigator;
    }

    /** The TV screen host; the navigator sets its controller fragment when it pushes the screen. */
    public UiActionHandler tvController;

    public void setTvController(UiActionHandler tvController) {
        this.tvController = tvController;
    }

    /** The host's progress bar as this screen shows it while it loads or sends. */
    public final LoadingIndicator loadingIndicator = new LoadingIndicator(this);

    /** Shows (true) or hides the host's progress bar; does nothing before the host is set. */
    public void showProgress(boolean show) {
        if (tvController == null) {
            return;
        }
        if (show) {
            tvController.showProgressBar();
        } else {
            tvController.hideProgress();
        }
    }

    /**
     * Whether the back key pops this screen off the navigator's stack (and a long press may reach
     * it); the base does. The main navigation screen, the root, is never popped.
     */
    public boolean handlesBackNavigation() {
        return true;
    }

    /** Whether the controller pops this screen when the app comes back to the foreground. */
    public boolean shouldPopOnStart() {
        return false;
    }

    /** Called when the device moves into or out of the home network; the base does nothing. */
    public void onInHomeStatusChanged() {
    }

    /** Sets the screen's deep link action; screens that act on it override this. */
    public void setFlowAction(FlowAction action) {
        this.flowAction = action;
    }

    /** Same as {@link #flowAction}: the action a flow screen was opened for. */
    public FlowAction getFlowScreenAction() {
        return flowAction;
    }

    /** Same as {@link #setFlowAction}. */
    public void setFlowScreenAction(FlowAction action) {
        setFlowAction(action);
    }

    /** Hands a deep link action to the screen on top. */
    public void onFlowAction(FlowAction action) {
        setFlowAction(action);
    }

    /** Whether the navigator keeps this screen when the UI is reset; the base keeps none. */
    public boolean shouldKeepAlive() {
        return false;
    }

    /** Whether the screen has no ads to show; the base has none. */
    public boolean hasNoAds() {
        return true;
    }

    /** Called when the user signs in (true) or out (false); the base does nothing. */
    public void onLoginStateChanged(Boolean isLoggedIn) {
    }

    /** The screen's name for analytics and logs; by default the class's simple name. */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /** The title shown for the screen, or null for none. */
    public String getScreenTitle() {
        return null;
    }

    /** The screen's own title text, or null for none. */
    public String getTitle() {
        return null;
    }

    /** Whether the screen may be dismissed by the navigator, as when the UI is hidden. */
    public boolean isDismissible() {
        return true;
    }

    /** Closes an overlay the screen shows; screens without one do nothing. */
    public void dismissOverlay() {
    }

    /** Called when the screen is hidden or shown again. */
    public void onVisibilityChanged(boolean hidden) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(hidden);
    }

    /** Sees a key event before the screen's handlers; true consumes it. */
    public boolean interceptKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /** Handles a key event; true consumes it. */
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /** Handles a key press; true consumes it. */
    public boolean handleKeyDown(KeyEvent keyEvent) {
        return false;
    }

    /** Handles a key release; true consumes it. */
    public boolean handleKeyUp(KeyEvent keyEvent) {
        return false;
    }

    /** Handles a long key press; true consumes it. */
    public boolean handleKeyLongPress(KeyEvent keyEvent) {
        return false;
    }

    /** Handles a key of the remote control; true consumes it. */
    public boolean handleRemoteKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /** Whether the full-screen (main) player has a player behind the screens: a key may go to it. */
    public static boolean isPlayerFullscreen() {
        MediaSession session = PlaybackController.getInstance().session;
        return session != null && session.getSessionType() == MediaSessionType.MAIN
                && session.player != null;
    }

    /**
     * The screen of a profile (screen) name, new, for the navigator to push: "live" and
     * "catch_up" the live guide with catch-up, "settings" the settings, "movies_all" and "tv_all"
     * the movies and shows pages, "network" the network's configured page (the caller sets its
     * network arguments).
     */
    public static BaseProfileFragment newInstance(String profile) {
        switch (profile) {
            case "live":
            case "catch_up":
                return new LiveCatchupFragment();
            case "settings":
                return new SettingsFragment();
            case "movies_all":
                return new MoviesFragment2();
            case "tv_all":
                return new ShowsBrowseFragment();
            case "network":
                return new PCDTVFragment();
            default:
                throw new IllegalArgumentException("No screen for the profile " + profile);
        }
    }

    /**
     * Whether the screen may stay up while the app is in the background (the standby screen
     * does); the base may not.
     */
    public boolean isBackgroundAllowed() {
        return false;
    }

    /**
     * The way through the lineup that a key of the remote moves: channel down and D-pad down go
     * down, every other key up.
     */
    public static TVParentalControlOverlay.ChannelChangeDirection directionForKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_DOWN;
        }
        return TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_UP;
    }
}
