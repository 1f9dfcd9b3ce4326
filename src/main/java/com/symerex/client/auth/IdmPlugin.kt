package com.symerex.client.auth

import com.symerex.platform.identity.dto.Token
import io.reactivex.rxjava3.core.Single

/**
 * The identity service's token calls that [AuthController] makes: signing in with a user name
 * and password, exchanging the tokens of one profile for another's, and refreshing the access
 * token. Each answers with the tokens the service issued.
 */
interface IdmPlugin {

    fun login(username: String, password: String): Single<Token>

    fun switchProfile(accessToken: String, sourceProfileId: String, targetProfileId: String): Single<Token>

    fun refresh(refreshToken: String): Single<Token>
}
