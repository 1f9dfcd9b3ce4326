/*
 * Builds the vending catalog row from the user's entitlements. The entitlement map's values go
 * through ChainedFunction and then AvailabilityFilter, whose flags come from the FilterCriteria
 * lists. The results are sorted as a whole by TileComparator and expanded through ResponseMapper2
 * and ResultMapper3. While the source is disabled it emits nothing.
 */
package com.symerex.client.connect.core.datasources;

import app.alerts.ChainedFunction;
import app.dispatch.ResponseMapper2;
import app.dispatch.ResultMapper3;
import io.reactivex.rxjava3.core.Observable;
import com.symerex.client.connect.core.util.ClientUtils;
import com.symerex.client.connect.core.util.CreatedTimeComparator;
import com.symerex.client.connect.core.util.DisplayPositionComparator;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.VendingManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Datasource for retrieving and processing tiles from the vending catalog.
 */
public final class VendingCatalogDataSource extends ContentDataSource
{
    /**
     * Must be set before an enabled load, which reads its entitlements.
     */
    public VendingManager vendingManager;

    public VendingCatalogDataSource(Type type, Class pagedClass)
    {
        super(type, pagedClass);
    }

    @Override
    public final Observable loadData(Object request)
    {
        // The same criteria object drives both the filter lists and the sort mode.
        FilterCriteria criteria = (FilterCriteria) request;

        Observable obs;

        if (!enabled)
        {
            // A disabled source completes at once without touching vendingManager.
            obs = Observable.empty();
        }
        else
        {
            // filters by catalog name, then purchase type, then state; each only when its list has items
            //
            boolean triggerPropA;
            ArrayList arrayListPropA;
            boolean triggerPropB;
            ArrayList arrayListPropB;
            boolean triggerPropC;
            ArrayList arrayListPropC;

            arrayListPropB = criteria.purchaseTypes;
            triggerPropB = StringUtils.hasItems(arrayListPropB);

            arrayListPropC = criteria.states;
            triggerPropC = StringUtils.hasItems(arrayListPropC);

            arrayListPropA = criteria.catalogNames;
            triggerPropA = StringUtils.hasItems(arrayListPropA);

            Pattern pattern = ClientUtils.macroPattern;

            CreatedTimeComparator comp1 = new CreatedTimeComparator();
            DisplayPositionComparator comp2 = new DisplayPositionComparator();

            // Observable.just emits the whole value collection as one item, which ChainedFunction
            // receives. toSortedList waits for the upstream to complete, so nothing reaches
            // ResponseMapper2 until all items are filtered; with no items it still emits one empty
            // list.
            obs = Observable
                .just(vendingManager.getEntitlements().values())
                .flatMap(new ChainedFunction(this, 2))
                .filter(
                    new AvailabilityFilter(
                        triggerPropA,
                        arrayListPropA,
                        triggerPropB,
                        arrayListPropB,
                        triggerPropC,
                        arrayListPropC
                    )
                )
                .toSortedList(
                    new TileComparator(criteria, comp1, comp2)
                )
                .toObservable()
                .flatMap(new ResponseMapper2(9))
                .map(new ResultMapper3(14));
        }

        return obs;
    }

    @Override
    public final boolean isRefreshable()
    {
        return false;
    }
}
