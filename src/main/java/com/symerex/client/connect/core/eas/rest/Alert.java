package com.symerex.client.connect.core.eas.rest;

/**
 * An emergency alert (EAS) as the alert service returns it: its id, the EAS event code ("EAN" for
 * a national emergency), the text to show and the URL of its audio message. Any of them may be
 * absent.
 */
public class Alert {
    public String alert_id;
    public String event_code;
    public String alert_message;
    public String audio_url;
}
