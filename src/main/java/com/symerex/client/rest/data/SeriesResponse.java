package com.symerex.client.rest.data;

import java.util.List;

/**
 * The answer to a series details request: the series found, under "inventories".
 */
public class SeriesResponse {

    public List<SeriesData> inventories;
}
