package com.symerex.client.rest.data;

import java.util.List;

/**
 * An on-demand item as the REST API returns it. duration is in seconds.
 */
public class VideoOnDemandData {

    public String id;
    public String name;
    public String description;
    public int duration;
    public String media_id;
    public List<MediaData> media;
    public List<String> sku_ids;
    public List<String> genre_list;
    public List<String> actors_list;
    /** Epoch seconds of the first airing; 0 when unknown. */
    public long original_air_date;
    /** Epoch seconds from which the item can be watched; 0 when unknown. */
    public long start_of_availability;
    /** The categories the item is filed under; null when the service sent none. */
    public List<String> category;
}
