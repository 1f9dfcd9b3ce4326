/*
 * Holds the filter lists and sort mode for a vending catalog load; all lists start empty, and
 * sortMode starts at 1, the created-time order in TileComparator.
 */
package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;

public final class FilterCriteria
{
    public final ArrayList purchaseTypes;
    public final ArrayList states;
    public final ArrayList catalogNames;
    public final int sortMode;

    public FilterCriteria()
    {
        purchaseTypes = new ArrayList<>();
        states = new ArrayList<>();
        catalogNames = new ArrayList<>();
        sortMode = 1;
    }
}
