package app.purchases;

import com.symerex.client.connect.core.DeviceSession;
import com.symerex.client.rest.VendingServiceApi;
import com.symerex.client.vending.db.PurchaseDao;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Syncs the account's content purchases from the vending service into the purchase table (the
 * work itself is TaskDispatcher's default kind) and keeps what the table holds by offer id and the
 * SKUs that the active or canceled purchases cover. Both are swapped together under lock.
 */
public final class PurchaseSyncTask {

    public static final Logger log = LoggerFactory.getLogger(PurchaseSyncTask.class);

    /** The session whose token signs the request; without a token nothing is synced. */
    public final DeviceSession session;
    /** The customer the purchases are asked for; without one nothing is synced. */
    public final String customerId;
    public final VendingServiceApi api;
    public final PurchaseDao database;

    /** Guards purchasesByOffer and purchasedSkus, which are replaced as a pair. */
    public final Object lock = new Object();
    public Map<String, PurchaseEntry> purchasesByOffer = new HashMap<>();
    public Set<String> purchasedSkus = Collections.emptySet();

    public PurchaseSyncTask(DeviceSession session, String customerId, VendingServiceApi api, PurchaseDao database) {
        this.session = session;
        this.customerId = customerId;
        this.api = api;
        this.database = database;
    }
}
