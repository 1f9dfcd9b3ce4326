package com.symerex.client.connect.mobile.playback;

import android.view.View;

/**
 * An action that shows the playback controls, animating them in when they are not shown yet.
 */
public final class ShowControlsAction extends MobilePlaybackFragment.ControlsAction {

    public final MobilePlaybackFragment fragment;

    /**
     * Constructs the action with a reference to the owning fragment.
     *
     * @param fragment the target MobilePlaybackFragment
     */
    public ShowControlsAction(MobilePlaybackFragment fragment) {
        // Qualified superclass constructor call: ControlsAction is an inner class, so this
        // fragment becomes its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * Shows the controls.
     */
    @Override
    public final void execute() {
        // No-op whenever the fragment refuses controls, whatever their current state.
        if (!fragment.canShowControls())
            return;

        // Animates in only when the controls are not yet shown. Otherwise it shows and refreshes
        // them directly.
        if (!fragment.controlsVisibility.isShown()) {
            MobilePlaybackFragment.animateControls(fragment, true);
        } else {
            if (fragment.controls != null) {
                fragment.controls.show();
                fragment.refreshControls();
                if ((fragment.controls.getVisibility() != View.VISIBLE) || (fragment.controls.isShowing()))
                    MobilePlaybackFragment.animateOverlay(fragment, true);

            }
        }
    }
}
