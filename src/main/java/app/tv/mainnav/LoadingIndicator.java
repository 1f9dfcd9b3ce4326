package app.tv.mainnav;

/**
 * A screen's loading indicator: the host's progress bar, shown while the screen loads (show) or
 * while it sends a change the user must wait for (showOverlay, which also keeps keys from the
 * screen until hide). Does nothing before the navigator has set the screen's host.
 */
public final class LoadingIndicator {

    private final BaseProfileFragment screen;

    /** Whether the shown indicator is the overlay, which hide must end with the key block. */
    private boolean overlayShown;

    public LoadingIndicator(BaseProfileFragment screen) {
        this.screen = screen;
    }

    public void show() {
        if (screen.tvController != null) {
            screen.tvController.showProgressBar();
        }
    }

    public void showOverlay() {
        if (screen.tvController != null) {
            overlayShown = true;
            screen.tvController.showProgressAndKeepScreenOn();
        }
    }

    public void hide() {
        if (screen.tvController == null) {
            return;
        }
        if (overlayShown) {
            overlayShown = false;
            screen.tvController.hideProgressAndClearScreenOn();
        } else {
            screen.tvController.hideProgress();
        }
    }
}
