package com.symerex.client.connect.core.aggregator.rest;

import java.util.List;

/**
 * One page of the aggregator's tile rows. next_tile_id names the row the next page starts at, or
 * is null on the last page.
 */
public class AggregatorTileListResponse {

    public List<Tiles> tiles;
    public String next_tile_id;

    /** A tile row: its name (replaced by the localized name where one exists) and its items. */
    public static class Tiles {
        public String tile_name;
        public List<Tile> tile_items;
    }
}
