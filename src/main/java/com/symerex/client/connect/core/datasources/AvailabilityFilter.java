/*
 * Decides whether a vending purchase item is kept in a catalog listing. An item passes the first
 * gate if its offer has no usable end date, ends later than the server clock's current time, is in
 * a trial state or is entitled. It must then pass up to three list checks in turn, on catalog
 * name, purchase type and purchase state, and each check applies only when its flag is set. A
 * failed step causes the later steps to be skipped.
 */
package com.symerex.client.connect.core.datasources;

import catalog.CatalogEntry;
import io.reactivex.rxjava3.functions.Predicate;
import purchases.PurchaseItem;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;
import com.symerex.client.vending.constants.VendingConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public final class AvailabilityFilter implements Predicate
{
    public final boolean filterByCatalog;
    public final ArrayList catalogNames;
    public final boolean filterByPurchaseType;
    public final ArrayList purchaseTypes;
    public final boolean filterByState;
    public final ArrayList states;

    /**
     * The A, B and C arguments are, in order, the catalog, purchase-type and state flag, each
     * followed by its list.
     */
    public AvailabilityFilter(
        boolean triggerPropA,
        ArrayList arrayListPropA,
        boolean triggerPropB,
        ArrayList arrayListPropB,
        boolean triggerPropC,
        ArrayList arrayListPropC)
    {
        this.filterByCatalog = triggerPropA;
        this.catalogNames = arrayListPropA;
        this.filterByPurchaseType = triggerPropB;
        this.purchaseTypes = arrayListPropB;
        this.filterByState = triggerPropC;
        this.states = arrayListPropC;
    }

    @Override
    public final boolean test(Object t)
    {
        PurchaseItem data = (PurchaseItem) t;

        CatalogEntry avc = data.entry;

        // An empty value skips parsing and leaves the item without an end date.
        String defaultBookmark = avc.offer.availability_end_date;

        boolean passFinally = false;

        Date bookmark = null;

        if (StringUtils.isNotEmpty(defaultBookmark))
        {
            try
            {
                bookmark = avc.dateFormat.parse(defaultBookmark);
            }
            catch (ParseException ex)
            {
                // an unparseable end date is treated as no end date
                //
            }
        }

        // keep entries without an end date or not yet expired, trials and entries flagged by the item
        //
        if (bookmark == null ||
            (bookmark.getTime() > ServerClock.getInstance().now()) ||
            data.getState().equals(VendingConstants.PURCHASE_STATE.TRIAL_ACTIVE) ||
            data.getState().equals(VendingConstants.PURCHASE_STATE.TRIAL_CANCELED) ||
            data.isEntitled())
        {
            // Reached only past the date gate: an entry that ended yesterday, is not in a trial
            // and is not entitled is rejected whatever the filters say, and an end time equal to
            // now also counts as ended.
            passFinally = true;

            // With filterByCatalog false, the true from the date gate carries on unchanged.
            if (filterByCatalog)
            {
                passFinally = false;

                String tName = avc.offer.thirdparty_catalog_name;

                if (catalogNames.contains(tName))
                {
                    passFinally = true;
                }
            }

            if (passFinally)
            {
                passFinally = false;

                // Example: purchaseTypes holding only "rental" with an offer type of "purchase"
                // fails here, so the state step below is skipped.
                if (filterByPurchaseType)
                {
                    String pType = avc.offer.purchase_type;
                    if (purchaseTypes.contains(pType))
                    {
                        passFinally = true;
                    }
                }
                else
                {
                    passFinally = true;
                }
            }

            if (passFinally)
            {
                passFinally = false;

                if (filterByState)
                {
                    // States are matched by their enum constant name, so the list must hold names
                    // spelled as in the enum.
                    String state = data.getState().name();
                    if (states.contains(state))
                    {
                        passFinally = true;
                    }
                }
                else
                {
                    passFinally = true;
                }
            }
        }

        return passFinally;
    }
}
