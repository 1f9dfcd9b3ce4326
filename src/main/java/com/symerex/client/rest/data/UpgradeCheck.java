package com.symerex.client.rest.data;

/** The backend's answer to the app-version check: the page where the newer version is offered. */
public class UpgradeCheck {
    public String url;
}
