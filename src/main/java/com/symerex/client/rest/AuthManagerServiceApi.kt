package com.symerex.client.rest

import com.symerex.platform.identity.dto.Token
import com.symerex.platform.identity.dto.TokensRequest
import io.reactivex.rxjava3.core.Observable

/**
 * The identity service's parental-PIN call. As with [CoreAPI], the code holds no REST client
 * definition for it; the implementation comes from the rest connector's getNewService.
 */
interface AuthManagerServiceApi {

    /**
     * Validates the PIN in [request] for the profile [profileId], signed with [accessToken], and
     * answers with new tokens. [mode] names how the service reads the authentication
     * ("retry_with_updated_auth_in_body": from the body).
     */
    fun validatePin(mode: String, profileId: String, accessToken: String?, request: TokensRequest): Observable<Token>
}
