/*
 * Search-details parameters with two switches: shared grouping is off and region filters are on by
 * default.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.RequestParams;

public final class SearchParams extends RequestParams
{
    public boolean useSharedGrouping = false;
    public boolean includeRegionFilters = true;

    public SearchParams()
    {
        super(0);
    }
}
