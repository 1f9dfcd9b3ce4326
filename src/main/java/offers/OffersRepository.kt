package offers

import com.symerex.client.rest.CoreAPI
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The vending offers the account has purchased, by offer id, and the SKUs of the free ones. Both
 * are replaced together, under [lock], once the offers' details arrive from [api].
 */
class OffersRepository(@JvmField val api: CoreAPI) {

    /** Guards [offersById] and [freeSkus], which are swapped in together. */
    @JvmField
    val lock = Any()

    @JvmField
    var offersById: Map<String, OfferDetails> = HashMap()

    @JvmField
    var freeSkus: Set<String> = HashSet()

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("OffersRepository")
    }
}
