package com.symerex.client.connect.core.parental

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.core.Single

/**
 * The parental PIN asked before [request] (the content [contentId]) plays; the PIN entered is
 * checked by [pinValidator].
 */
class PinPrompt(val contentId: String?, val request: ContentData?, val pinValidator: PinValidator) {

    /** Checks the PIN entered for a request; true when it is right. */
    fun interface PinValidator {
        fun validate(request: ContentData?, pin: String?): Single<Boolean>
    }
}
