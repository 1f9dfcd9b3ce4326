package com.symerex.client.connect.core.ui.alert;

/** The kinds of errors that the app reports to the user. */
public enum ErrorType {
    GENERIC_ERROR,
    NETWORK_ERROR,
    DATA_ERROR,
    MEDIA_ERROR,
    AUTHENTICATION_ERROR,
    SUSPENDED,
    GEO_LOCATION_ERROR,
    CHANNELS_NOT_FOUND_ERROR,
    SUBSCRIPTION_REQUIRED_ERROR,
    RECORDING_NOT_FOUND_ERROR
}
