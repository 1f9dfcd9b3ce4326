package app.controls;

import overlays.OverlayFragment;

/**
 * Holds the player's controls that are switched on and off later: DeferredAction (kinds other than
 * 0) sets them active or inactive.
 */
public class ControlsController {

    /** The controls switched on and off. */
    public final OverlayFragment.Controller controls;

    public ControlsController(OverlayFragment.Controller controls) {
        this.controls = controls;
    }
}
