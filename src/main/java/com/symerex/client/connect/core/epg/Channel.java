package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.MediaData;
import com.symerex.client.rest.data.OfferData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A channel of the guide's lineup: its ids, number and names, the media it plays and its
 * time-shift settings. The id, number and name are also read as channelId, channelNumber and
 * channelName. number is -1 for a channel without a number; durations are seconds.
 */
public class Channel {

    public String id;
    public String contentId;
    public String refId;
    public String offerId;
    public String providerId;
    public String serviceKey;

    public long number = -1;
    public String name = "";
    public String network;
    public String region;

    public String mediaId;
    public String mediaClass;
    public String streamType;
    /** The name of the channel's stream switch group, the key its switch group value is looked up under. */
    public String streamGroups;
    public String aspectRatio;
    public String artifactType;
    /** The SKUs the channel is offered under: its offers' SKUs. */
    public List<String> skuIds = new ArrayList<>();
    /** The channel's extra metadata values by key (such as "em_blackout_supported_bsi"). */
    public Map<String, String> metadata;
    /** The guide service's record of the channel (with its offers), as it was loaded. */
    public ChannelData channelData;
    /** The channel's attributes for the profile's prog DAI zone, or null when it has none. */
    public com.symerex.client.rest.data.ZoneAttributes progDai;
    /**
     * The channel's attributes for HMM DAI (ads inserted by Harmonic's server, tracked on the
     * client), or null when the channel has none.
     */
    public com.symerex.client.rest.data.ZoneAttributes hmmDai;

    public boolean timeshiftEnabled;
    public long timeshiftDuration;

    /** The channel's streams: all of them, the default one, the ad-inserted one and its fallback. */
    public List<MediaData> mediaList = new ArrayList<>();
    public MediaData defaultMedia;
    public MediaData adMedia;
    public MediaData fallbackMedia;
    /** The ad parameters sent with {@link #adMedia}; empty for a channel without inserted ads. */
    public String adParameters = "";

    public Channel() {
    }

    /** A channel from the REST data: its id, name and aspect ratio (an empty channel from null). */
    public Channel(ChannelData channelData) {
        this.channelData = channelData;
        if (channelData != null) {
            id = channelData.getId();
            name = channelData.getName();
            aspectRatio = channelData.getMedia_aspect_ratio();
            mediaClass = channelData.getMedia_class();
            // The channel is offered under the SKUs of its offers.
            if (channelData.getOffers() != null) {
                for (OfferData offer : channelData.getOffers()) {
                    if (offer.sku != null) skuIds.add(offer.sku);
                }
            }
        }
    }

    /** The channel id (the same as {@link #id}). */
    public String getChannelId() {
        return id;
    }

    /** The channel number as text (the same as {@link #number}). */
    public String getChannelNumber() {
        return String.valueOf(number);
    }

    public long getChannel_number() {
        return number;
    }

    /** The channel name (the same as {@link #name}). */
    public String getChannelName() {
        return name;
    }
}
