package offers

import com.symerex.client.rest.data.OfferData

/**
 * A purchased offer by its id, with the details of the offer once they have been fetched
 * (empty until then).
 */
class OfferEntry(val offerId: String, val offers: MutableList<OfferData>)
