/*
 * A FrameLayout that tells an optional TouchInterceptor about each touch event reaching it, before
 * the normal dispatch to itself and its children, so a listener can react to any touch on the
 * layout without consuming it.
 */
package com.symerex.client.connect.core.media.playback.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import interaction.TouchInterceptor;

/**
 * Frame layout class that is able to intercept touch events.
 */
public class InterceptableFrameLayout extends FrameLayout {

	public TouchInterceptor touchInterceptor;
	
	public InterceptableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public InterceptableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptableFrameLayout(Context context) {
		super(context);
	}
	@Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
		// The interceptor only observes; the event still goes on to super, so children receive it
		// unchanged whether or not one is set.
		if (touchInterceptor != null) {
			touchInterceptor.onTouchIntercepted();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
		this.touchInterceptor = touchInterceptor;
	}
	
}
