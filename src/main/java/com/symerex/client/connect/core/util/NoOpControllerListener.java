package com.symerex.client.connect.core.util;

import com.facebook.drawee.controller.ControllerListener;

// A controller listener that implements the failure, intermediate image and release callbacks as noops.
public abstract class NoOpControllerListener implements ControllerListener {
    /**
     * These four are final. Subclasses supply only the remaining callbacks, such as submit and
     * final image.
     */
    @Override
    public final void onFailure(String id, Throwable throwable) {
    }

    @Override
    public final void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public final void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public final void onRelease(String id) {
    }
}
