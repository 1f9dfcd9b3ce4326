package offers

import com.symerex.client.rest.data.OfferData
import java.text.SimpleDateFormat

/**
 * An offer of the vending catalogue, with the formatter for its dates (each offer has its own,
 * since SimpleDateFormat is not thread-safe).
 */
open class OfferDetails {
    @JvmField
    var offer: OfferData? = null

    @JvmField
    var dateFormat: SimpleDateFormat? = null
}
