package com.symerex.client.connect.core;

/** The styleable attribute sets that core views read in their constructors. */
public final class Styleables {

    /** The attributes of parental.CustomPinEditTextView, in name order. */
    public static final int[] PinEditTextView = R.styleable.PinEditTextView;

    private Styleables() {
    }
}
