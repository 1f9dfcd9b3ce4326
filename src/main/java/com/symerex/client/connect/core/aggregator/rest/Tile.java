package com.symerex.client.connect.core.aggregator.rest;

import java.util.List;

/**
 * One item of an aggregator tile row as the aggregator API returns it. Content data is built from
 * it (ContentDataMapper.fromTile) and keeps it as ContentData.tile. The aggregator sends the dates
 * as text holding epoch seconds.
 */
public class Tile {

    /** The id and type name ("channel", "vod", "series", ...) of the item the tile stands for, and its title. */
    public String ref_id;
    public String ref_type;
    public String name;

    public String network;
    public String channel_number;
    public List<String> actors_list;
    public String original_air_date;
    public String start_of_availability;
}
