package com.symerex.client.rest.data

/**
 * An item of a PCD carousel's content list as the screen API returns it. An item that fills an ad
 * slot carries its advertisement; other items have none.
 */
data class Content(
    var advertisement: Advertisement? = null
)
