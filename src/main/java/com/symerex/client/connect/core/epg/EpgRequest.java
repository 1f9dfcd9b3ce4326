package com.symerex.client.connect.core.epg;

/**
 * A request for guide (EPG) data: the request type of the channel data source, which builds its
 * channels from the guide and cannot be loaded with one.
 */
public class EpgRequest {
}
