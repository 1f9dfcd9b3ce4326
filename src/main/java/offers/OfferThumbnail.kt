package offers

/**
 * The thumbnail formats that belong to one offer, by the offer's id. An offer that matches one of
 * these takes its formats in place of its own thumbnail.
 */
class OfferThumbnail(
    @JvmField val offerId: String,
    @JvmField val formats: List<String>
)
