/*
 * Runs one view action chosen by code: 0 requests focus, 1 requests layout, and any other value
 * either redraws a visible view or makes a hidden or gone view visible.
 */
package com.symerex.client.connect.core.util;

import android.view.View;


public final class ViewActionRunnable implements Runnable {
    public final int code;
    public final View view;

    public ViewActionRunnable(View v, int code) {
        this.code = code;
        view = v;
    }

    @Override
    public void run() {
        int i = this.code;
        switch (i) {
            case 0:
                view.requestFocus();
                break;
            case 1: {
                View view = this.view;
                view.requestLayout();
                break;
            }
            default:
                // A view that is made visible is not also invalidated in the same run.
                if (view.getVisibility() == View.VISIBLE) {
                    view.invalidate();
                } else {
                    view.setVisibility(View.VISIBLE);
                }

                break;
        }
    }
}
