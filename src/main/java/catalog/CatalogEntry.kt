package catalog

import offers.OfferDetails

/**
 * The catalogue entry of an entitlement: the offer it was bought from, with the offer's own date
 * formatter (the availability end date is parsed with it).
 */
class CatalogEntry : OfferDetails()
