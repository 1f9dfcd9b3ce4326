/*
 * Orders vending items for the catalog list by choosing one of two comparators from the filter's
 * sortMode.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.util.CreatedTimeComparator;
import com.symerex.client.connect.core.util.DisplayPositionComparator;
import purchases.PurchaseItem;

import java.util.Comparator;

public final class TileComparator implements Comparator
{
    public final FilterCriteria sortContext;
    public final CreatedTimeComparator primaryComparator;
    public final DisplayPositionComparator fallbackComparator;

    public TileComparator(
        FilterCriteria filterCriteria,
        CreatedTimeComparator first,
        DisplayPositionComparator second)
    {
        sortContext = filterCriteria;
        primaryComparator = first;
        fallbackComparator = second;
    }

    @Override
    public final int compare(Object t, Object t1)
    {
        // Arguments that are not PurchaseItem objects fail the cast with ClassCastException.
        PurchaseItem tile1 = (PurchaseItem) t;
        PurchaseItem tile2 = (PurchaseItem) t1;

        // sortMode 1, the FilterCriteria default, orders by created time; any other value orders
        // by display position, and the choice is made on every comparison.
        return sortContext.sortMode == 1 ?
            primaryComparator.compare(tile1, tile2) :
            fallbackComparator.compare(tile1, tile2);
    }
}
