package store

import com.symerex.client.rest.data.OfferData

/** An offer of the store's catalogue; [info] holds the backend's data of the offer. */
interface StoreOffer {

    val info: Info

    /** What the backend tells of the offer. */
    class Info(@JvmField val offer: OfferData)
}
