package com.symerex.client.connect.core.presenters;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The badges drawn over a content tile: status badges (live, on now, upcoming, recording,
 * progress, new, promoted, lock, rating, expiring), the type label, and a status label with its
 * icon. Presenters show one badge at a time through hideAll() and the badge's view.
 */
public class BadgeView extends LinearLayout {

    /**
     * One badge of the view: its child view, which is hidden by taking it out of the layout.
     */
    public static final class Badge {
        private final View view;

        public Badge(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public void hide() {
            view.setVisibility(View.GONE);
        }
    }

    public final Badge liveBadge;
    public final Badge onNowBadge;
    public final Badge upcomingBadge;
    public final Badge recordingBadge;
    public final Badge progressBadge;
    public final Badge typeLabel;
    public final Badge newBadge;
    public final Badge lockBadge;
    public final Badge ratingBadge;
    public final Badge expiringBadge;
    public final Badge promotedBadge;
    public final Badge labelHolder;
    public final Badge iconHolder;

    private final Badge[] badges;

    /** The running badge update of the item bound to this view, if any. */
    private Disposable badgeUpdateDisposable;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_badge, this, true);
        liveBadge = badge(R.id.badge_live);
        onNowBadge = badge(R.id.badge_on_now);
        upcomingBadge = badge(R.id.badge_upcoming);
        recordingBadge = badge(R.id.badge_recording);
        progressBadge = badge(R.id.badge_progress);
        typeLabel = badge(R.id.badge_type_label);
        newBadge = badge(R.id.badge_new);
        lockBadge = badge(R.id.badge_lock);
        ratingBadge = badge(R.id.badge_rating);
        expiringBadge = badge(R.id.badge_expiring);
        promotedBadge = badge(R.id.badge_promoted);
        labelHolder = badge(R.id.badge_status_label);
        iconHolder = badge(R.id.badge_status_icon);
        badges = new Badge[]{liveBadge, onNowBadge, upcomingBadge, recordingBadge, progressBadge, typeLabel,
                newBadge, lockBadge, ratingBadge, expiringBadge, promotedBadge, labelHolder, iconHolder};
        hideAll();
    }

    private Badge badge(int id) {
        return new Badge(findViewById(id));
    }

    /** Hides every badge. */
    public void hideAll() {
        for (Badge badge : badges) {
            badge.hide();
        }
    }

    /** Makes the badge area itself visible; each badge keeps its own visibility. */
    public void showBadges() {
        setVisibility(View.VISIBLE);
    }

    /**
     * The texts of the visible badges, joined with ", ", for the content description of the tile
     * that holds this view; empty when no text badge shows.
     */
    public String getAccessibilityInfo() {
        List<CharSequence> texts = new ArrayList<>();
        for (Badge badge : badges) {
            View view = badge.getView();
            if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
            }
        }
        return TextUtils.join(", ", texts);
    }

    /**
     * Keeps the badge update of the newly bound item, disposing the previous one so that a late
     * result can't reach a recycled view.
     */
    public void setBadgeUpdateDisposable(Disposable disposable) {
        if (badgeUpdateDisposable != null && !badgeUpdateDisposable.isDisposed()) {
            badgeUpdateDisposable.dispose();
        }
        badgeUpdateDisposable = disposable;
    }

    /** Called by the tile holding the badges, so they restyle with its focus. */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
    }
}
