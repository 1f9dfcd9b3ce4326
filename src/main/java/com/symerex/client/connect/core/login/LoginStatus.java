package com.symerex.client.connect.core.login;

/** Whether a user is signed in. */
public enum LoginStatus {
    LoggedOut,
    LoggedIn
}
