package com.symerex.client.connect.core.login.mobiidm

import com.symerex.client.auth.IdmPlugin
import com.symerex.platform.identity.dto.Token
import io.reactivex.rxjava3.core.Single

/**
 * The app's identity service plugin: each token call is a token request ([TokenRequestPostData])
 * to the identity service's [MobiIdmApi], sent with the app's client id and the device's id.
 */
class MobiIdmPlugin(
    private val api: MobiIdmApi,
    private val clientId: String,
    private val deviceId: String
) : IdmPlugin {

    override fun login(username: String, password: String): Single<Token> =
        api.token(request("password").also {
            it.username = username
            it.password = password
        })

    /** The tokens of [targetProfileId] for those of [sourceProfileId], signed with [accessToken]. */
    override fun switchProfile(accessToken: String, sourceProfileId: String, targetProfileId: String): Single<Token> =
        api.token(request("switch_profile").also {
            it.ext_credential = accessToken
            it.ext_credential_source = sourceProfileId
            it.scope = targetProfileId
        })

    override fun refresh(refreshToken: String): Single<Token> =
        api.token(request("refresh_token").also { it.refresh_token = refreshToken })

    private fun request(grantType: String): TokenRequestPostData = TokenRequestPostData().also {
        it.grant_type = grantType
        it.oauth_client_id = clientId
        it.device_id = deviceId
        it.native_device_id = deviceId
    }
}
