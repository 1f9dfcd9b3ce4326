package com.symerex.platform.core.dto;

/**
 * What a blackout policy does while it is in force: play the alternate media, or show the slate
 * image. With neither set the primary stream keeps playing.
 */
public class Actions {
    public String alternateMediaId;
    public String slateImageUrl;
}
