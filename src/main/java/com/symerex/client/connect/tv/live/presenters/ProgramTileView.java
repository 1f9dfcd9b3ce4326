/*
 * Makes a focusable program tile by inflating program_tile_content into itself and keeping
 * references to its two images and its badge. Focus changes are forwarded to the badge. The
 * ImageVisibilityControl methods show or hide both images together. An optional interceptor can
 * consume key events before normal dispatch.
 */
package com.symerex.client.connect.tv.live.presenters;

import tiles.ImageVisibilityControl;
import tiles.KeyEventInterceptable;
import tiles.KeyEventInterceptor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.symerex.client.connect.R;
import com.symerex.client.connect.core.presenters.BadgeView;

/**
 * A tile view that holds a program.
 */
public class ProgramTileView extends LinearLayout implements ImageVisibilityControl, KeyEventInterceptable {
    public ImageView primaryImage;
    public ImageView secondaryImage;
    public BadgeView badgeView;
    /**
     * Stays null until setKeyEventInterceptor is called; passing null detaches it again.
     */
    public KeyEventInterceptor keyEventInterceptor;

    public ProgramTileView(Context context) {
        super(context);
        initView();
    }

    public ProgramTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ProgramTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        // A default id is set only when none was given, so an id from XML is kept.
        if (getId() == View.NO_ID) {
            setId(R.id.program_data);
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout's children directly to the tile.
        inflater.inflate(R.layout.program_tile_content, this);
        // Forces left-to-right so the tile does not mirror in right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setFocusable(true);

        // These lookups must follow inflation; an id missing from the layout leaves its field
        // null, which the later methods would then dereference.
        primaryImage = findViewById(R.id.primary_image);
        secondaryImage = findViewById(R.id.secondary_image);
        badgeView = findViewById(R.id.badge_image);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The view's own focus state is updated first, then the badge is told of the change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        badgeView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final void showImages() {
        primaryImage.setVisibility(View.VISIBLE);
        secondaryImage.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideImages() {
        // GONE also frees the images' layout space, unlike INVISIBLE.
        primaryImage.setVisibility(View.GONE);
        secondaryImage.setVisibility(View.GONE);
    }

    @Override
    public void setKeyEventInterceptor(KeyEventInterceptor keyEventInterceptor) {
        this.keyEventInterceptor = keyEventInterceptor;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyEventInterceptor != null) {
            keyEventInterceptor.getClass();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyEventInterceptor != null) {
            keyEventInterceptor.getClass();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        KeyEventInterceptor interceptor = this.keyEventInterceptor;
        // An event the interceptor consumes skips normal dispatch.
        return interceptor != null && interceptor.onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public BadgeView getBadgeView() {
        return badgeView;
    }
}
