package com.symerex.client.connect.mobile.playback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.MediaStats;

import java.util.ArrayList;

import host.HostActivity;

import listeners.OverlayAnimatorListener;

/**
 * Manages the playback overlay, banner animation, and back-press handling
 * for the playback screen.
 *
 * <ul>
 *   <li>{@code slideInBanner} — sizes the banner, animates it to a quarter of the
 *       screen height, and re-lays out the controls for portrait.</li>
 *   <li>{@code animateIn} — slides the banner to the top, fading in the guide at
 *       the same time when there is one. On phones, pads the status bar spacer.</li>
 *   <li>{@code updateLayoutParams(isPortrait)} — positions the playback controls.</li>
 *   <li>{@code handleBackPress} — records the {@link MediaStats.EndReason} and reports
 *       whether an overlay consumed the back press.</li>
 *   <li>{@code restoreOverlay} — moves the overlay back to its original parent.</li>
 * </ul>
 */
public final class ControlsOverlayHelper {

    public HostActivity hostActivity;
    public ViewGroup bannerView;
    public RecyclerView recyclerView;
    public View statusBarSpacer;
    public FrameLayout overlayHost;
    public FrameLayout overlayView;
    public ViewGroup parentContainer;
    public int savedTopPadding;
    public int savedBottomPadding;
    public MobilePlaybackFragment fragment;
    public HostActivity playerHost;
    public HostActivity detailsHost;

    /**
     * Re-lays out the playback controls for portrait or landscape.
     *
     * @param isPortrait true to place the controls below the banner
     */
    public final void updateLayoutParams(boolean isPortrait) {
        MobilePlaybackFragment frag = fragment;
        // Does nothing until the controls, their holder and the visibility state all exist.
        if (frag.controls != null && frag.controls.getPlaybackControlsHolder() != null &&
                frag.controlsVisibility != null) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Requires the fragment to be attached to an activity.
            frag.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // update layout
            frag.controlsVisibility.getClass();
            RelativeLayout.LayoutParams playbackControlsLayoutParams;
            // Portrait top margin is a quarter of (screen height + banner height). For example,
            // 1920 px and 240 px give (1920 + 240) * 0.25 = 540. That is 60 px below the 480 where
            // slideInBanner puts the banner.
            if (isPortrait) {
                // put the playback controls a quarter of the way down
                int bottomMargin = (int) ((height + (int) (frag
                        .getResources().getDimension(2131165693))) * .25);
                playbackControlsLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                playbackControlsLayoutParams.topMargin = bottomMargin;
            } else {
                // Landscape: the holder fills its parent and centres vertically. The holder must
                // be a RelativeLayout or the cast throws.
                playbackControlsLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                ((RelativeLayout) frag.controls.getPlaybackControlsHolder())
                        .setGravity(Gravity.CENTER_VERTICAL);
            }
            // Fresh params on every call, so a margin from the other orientation never carries
            // over.
            frag.controls.getPlaybackControlsHolder()
                    .setLayoutParams(playbackControlsLayoutParams);
        }
    }

    /**
     * Sizes the banner and, once it is laid out, animates it to a quarter of the
     * screen height over 250 ms and re-lays out the playback controls
     * via {@link #updateLayoutParams(boolean)}.
     */
    public final void slideInBanner() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Same dimension that updateLayoutParams adds into its margin; change both together.
        int bannerHeight = (int) hostActivity.getResources()
                .getDimension(2131165693);
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bannerView.setLayoutParams(bannerParams);
        // Waits for the next layout pass so the animation uses the new height. The listener
        // removes itself, so this runs once.
        bannerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // remove the listener so this only runs once
                        bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // move to a quarter of the screen height
                        int targetY = (int) (height * 0.25);
                        // Lands at a quarter of screen height (1920 px gives 480). A
                        // ViewPropertyAnimator starts on its own, and withLayer uses a hardware
                        // layer only while it runs.
                        bannerView.animate()
                                .withLayer()
                                .y(targetY)
                                .setDuration(250);

                        // Runs right away, not when the 250 ms animation ends.
                        updateLayoutParams(true);
                    }
                }
        );
    }

    /**
     * Creates a 250 ms fade-in animator for the RecyclerView.
     *
     * @return the prepared fade-in animator
     */
    public final ObjectAnimator createFadeAnimator() {
        // Not started here; animateIn plays it together with the banner slide.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        fadeIn.setDuration(250);
        fadeIn.addListener(new OverlayAnimatorListener(this, 2));
        return fadeIn;
    }

    /**
     * Handles a back press.
     * <p>
     * Records the {@code EndReason} for analytics. If an overlay is active, clears the
     * RecyclerView's list and returns {@code true}.
     *
     * @return true if an overlay was active and the back press was consumed
     */
    public final boolean handleBackPress() {
        Logger2 logger = Logger2.getInstance();
        // Recorded on every back press, including one an overlay consumes.
        logger.mediaStats.setEndReason(MediaStats.EndReason.USER, "player_closed");
        MobilePlaybackFragment frag = fragment;
        if (frag != null && frag.isOverlayActive()) {
            if (recyclerView != null) {
                // Only the recycler view's t0 list is cleared. A null view or list is skipped, and
                // the press still counts as consumed.
                // t0 is RecyclerView's scroll-listener list: clearOnScrollListeners empties it when set.
                recyclerView.clearOnScrollListeners();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removal must come first, since a view that still has a parent cannot be added elsewhere
     * (addView throws IllegalStateException). The parent check avoids adding it twice. Padding
     * returns to the saved top and bottom values with zero left and right.
     */
    public final void restoreOverlay() {
        // Remove overlay from its temporary host
        overlayHost.removeView(overlayView);
        overlayHost.setVisibility(View.GONE);

        // Re-add overlay to its original parent
        if (overlayView.getParent() != parentContainer) {
            parentContainer.addView(overlayView);
        }

        // Restore original padding
        statusBarSpacer.setPadding(0, savedTopPadding, 0, savedBottomPadding);
    }

    public final void animateIn() {
        if (AppManager.isPhone()) {
            if (statusBarSpacer != null) {
                Resources res = hostActivity.getResources();
                // getIdentifier returns 0 when the platform has no such dimen, giving zero top
                // padding. Bottom padding is cleared either way until restoreOverlay puts the
                // saved values back.
                int statusBarResourceId = res.getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = statusBarResourceId > 0 ? res.getDimensionPixelSize(statusBarResourceId) : 0;
                statusBarSpacer.setPadding(0, statusBarHeight, 0, 0);
            }

        }
        // fade in the guide together with the slide when there is one
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(bannerView, "y", 0);
        // The single-value ofFloat animates y from its current value to 0, the top.
        AnimatorSet animatorSet = new AnimatorSet();

        if (recyclerView != null) {
            // The fade runs alongside the slide only when there is a guide list.
            animatorSet.playTogether(slideAnim, createFadeAnimator());
        } else {
            animatorSet.play(slideAnim);
        }
        animatorSet.start();
    }

    /** Fades the full-screen overlay of {@link #fragment} out; nothing when there is no fragment. */
    public final void hide() {
        MobilePlaybackFragment frag = fragment;
        if (frag != null) {
            MobilePlaybackFragment.animateOverlay(frag, false);
        }
    }
}
