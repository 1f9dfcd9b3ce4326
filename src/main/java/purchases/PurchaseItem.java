package purchases;

import catalog.CatalogEntry;
import com.symerex.client.vending.constants.VendingConstants;
import episodes.EpisodeItem;
import store.StoreOffer;

/**
 * One entitlement of the account as the vending catalogue lists it: the catalogue entry (offer and
 * its date formatter), the purchase's state and whether the account is entitled to it. The tile
 * comparators order it as an episode item (created time, display position); the tile mapper reads
 * its offer as a store offer.
 */
public class PurchaseItem extends EpisodeItem implements StoreOffer {

    public CatalogEntry entry;
    public VendingConstants.PURCHASE_STATE state;
    public boolean entitled;

    public VendingConstants.PURCHASE_STATE getState() {
        return state;
    }

    /** Entitled items stay in the catalogue whatever their end date. */
    public boolean isEntitled() {
        return entitled;
    }

    /** The offer of the catalogue entry. */
    @Override
    public StoreOffer.Info getInfo() {
        return new StoreOffer.Info(entry.offer);
    }
}
