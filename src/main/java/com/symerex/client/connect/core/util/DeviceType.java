package com.symerex.client.connect.core.util;

/** The kind of device the app runs on. */
public enum DeviceType {
    /** A phone or tablet. */
    MOBILE,
    ANDROID_TV,
    FIRE_TV
}
