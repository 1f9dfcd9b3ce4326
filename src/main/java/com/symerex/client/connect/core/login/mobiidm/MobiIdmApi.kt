package com.symerex.client.connect.core.login.mobiidm

import com.symerex.platform.identity.dto.Token
import io.reactivex.rxjava3.core.Single

/**
 * The identity service's token call, as [MobiIdmPlugin] makes it. As with the other services, the
 * code holds no REST client definition for it; the implementation comes from the rest
 * connector's getNewService.
 */
interface MobiIdmApi {

    /** Asks for tokens with [request] (its grant type says how); answers the tokens issued. */
    fun token(request: TokenRequestPostData): Single<Token>
}
