package com.symerex.client.rest.data;

import java.util.List;

/**
 * A series as the metadata service returns it (the inventories of a series response): its names,
 * network, genres, images and the media of its episodes.
 */
public class SeriesData {

    public String id;

    public String name;

    public String network;

    public List<String> provider_networks;

    public String organisation;

    public List<String> genre_list;

    public List<ImageData> images;

    public String start_of_availability;

    /** Epoch seconds of the first airing of the series' latest episode; 0 when unknown. */
    public long latest_original_air_date;

    public List<String> actors_list;

    public String metadata_root_id;

    public List<MediaData> media;
}
