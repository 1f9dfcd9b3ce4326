package lambdas

import com.symerex.client.rest.data.OfferData
import io.reactivex.rxjava3.functions.Function
import offers.OfferEntry

/**
 * A mapping function bound to its [target]; [kind] selects which one it is.
 *
 * Kind 6 (the offers repository's offer details request): [target] is the purchased offers
 * (a list of OfferEntry); each fetched offer's details are added to the purchased offer of its id,
 * and the offer is passed on.
 */
class BoundMapper(@JvmField val target: Any, @JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        when (kind) {
            else -> {
                val offer = value as OfferData
                val entries = target as List<*>
                for (entry in entries) {
                    if (entry is OfferEntry && entry.offerId == offer.offer_id) {
                        entry.offers.add(offer)
                    }
                }
                return offer
            }
        }
    }
}
