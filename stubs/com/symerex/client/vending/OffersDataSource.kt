package com.symerex.client.vending

import offers.OffersRepository

/**
 * Stand-in for the maker's billing library (com.symerex.client.vending), which is not served.
 *
 * Loads the details of the purchased offers into its [repository], asking the server only when the
 * repository does not already hold exactly the purchased offers.
 */
class OffersDataSource(@JvmField val repository: OffersRepository)
