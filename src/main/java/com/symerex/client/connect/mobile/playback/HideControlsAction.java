package com.symerex.client.connect.mobile.playback;

import android.view.View;

/**
 * An action that hides the playback controls, animating them out when they are not hidden yet.
 */
public final class HideControlsAction extends MobilePlaybackFragment.ControlsAction {

    public final MobilePlaybackFragment fragment;

    /**
     * Constructs the action with a reference to the owning fragment.
     *
     * @param fragment the target MobilePlaybackFragment
     */
    public HideControlsAction(MobilePlaybackFragment fragment) {
        // Qualified superclass constructor call, with this fragment as the enclosing instance of
        // ControlsAction.
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * Hides the controls.
     */
    @Override
    public final void execute() {
        // No-op whenever the fragment refuses controls, even if they are showing.
        if (!fragment.canShowControls())
            return;

        // Animates out only when the controls are not yet hidden. Otherwise it hides and refreshes
        // them directly.
        if (!fragment.controlsVisibility.isHidden()) {
            MobilePlaybackFragment.animateControls(fragment, false);
        } else {
            if (fragment.controls != null) {
                fragment.controls.hide();
                fragment.refreshControls();
                if ((fragment.controls.getVisibility() != View.VISIBLE) || (fragment.controls.isShowing()))
                    MobilePlaybackFragment.animateOverlay(fragment, false);
            }
        }
    }
}
