/*
 * Adds a mutable, nullable carousel name that loadCarousel receives as its second argument.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.RequestParams

class CarouselRequest : RequestParams() {
    @JvmField
    var name: String? = ""
}
