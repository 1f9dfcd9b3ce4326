package com.symerex.client.connect.core.log;

import com.symerex.client.connect.core.log.event.hmm.HmmDaiInfo;
import com.symerex.client.connect.core.log.event.payload.BlackoutInfo;
import com.symerex.client.connect.core.log.event.payload.BufferingInfo;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.GarveTixInfo;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenInfo;
import com.symerex.client.connect.core.log.event.payload.ScreenViewInfo;
import com.symerex.client.connect.core.log.event.payload.error.DeveloperInfo;
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo;
import com.symerex.client.connect.core.log.event.payload.error.MediaErrorInfo;

/**
 * The content state that Logger2 keeps for its events. Screens may swap an info out and put it
 * back (a dialog saves the current one and restores it when dismissed), so these are plain fields.
 */
public abstract class AnalyticsState {

    /** The content last selected or shown, sent with browse, recording and error events. */
    public ContentInfo contentInfo = new ContentInfo();

    /** The tile the user chose last: its type, name, template and position. */
    public NavigationInfo navigationInfo = new NavigationInfo();

    /** The content of the current playback session, sent with the playback events. */
    public ContentInfo sessionContentInfo = new ContentInfo();

    /** Timings and counters of the current playback, sent with the playback events. */
    public MediaStats mediaStats = new MediaStats();

    /** The screen the user is on. */
    public ScreenInfo screenInfo = new ScreenInfo();

    /** The screen on view and the one before it, reported with the startup state. */
    public ScreenViewInfo screenViewInfo = new ScreenViewInfo();

    /** Where the user came to the current screen or content from; screens fill it with fillWith. */
    public ReferrerInfo referrerInfo = new ReferrerInfo();

    /** The trick-play records of the current playback. */
    public GarveTixInfo garveTixInfo = new GarveTixInfo();

    /** The blackout on screen, sent with the blackout-shown event. */
    public BlackoutInfo blackoutInfo = new BlackoutInfo();

    /** The buffering of the program or playback that last ended. */
    public BufferingInfo bufferingInfo = new BufferingInfo();

    /** The programmatic DAI state of the current playback. */
    public HmmDaiInfo hmmDaiInfo = new HmmDaiInfo();

    /** The code system of the latest error, sent with the error event. */
    public DeveloperInfo developerInfo = new DeveloperInfo();

    /** The type, message and details of the latest error, sent with the error event. */
    public ErrorInfo newErrorInfo = new ErrorInfo();

    /** The playback settings in force when the latest media error happened. */
    public MediaErrorInfo mediaErrorInfo = new MediaErrorInfo();
}
