package com.symerex.client.connect.core.aggregator.rest;

/**
 * One item of an aggregator tile row as the aggregator API returns it. Content data is built from
 * it (ContentDataMapper.fromTile); no caller reads its fields directly.
 */
public class Tile {
}
