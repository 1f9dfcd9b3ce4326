package com.symerex.client.rest.data;

import java.util.List;

/**
 * On-demand items as the guide service returns them for a list of ids (the inventories of the
 * response).
 */
public class VideoOnDemandResponse {

    public List<VideoOnDemandData> inventories;
}
