package com.symerex.client.rest

import com.symerex.client.rest.data.Profile
import io.reactivex.rxjava3.core.Single

/**
 * The profile service's calls (the signed-in account's viewer profiles). As with [CoreAPI], the
 * code holds no REST client definition for it; the implementation comes from the rest
 * connector's getNewService.
 */
interface ProfileServiceApi {

    /** The viewer profiles of the account signed in with [authToken], in the backend's order; answered once. */
    fun getProfiles(authToken: String?): Single<List<Profile>>

    /**
     * The value of the profile's setting [key] as the profile service stores it (a JSON string),
     * for the account signed in with [authToken]; answered once.
     */
    fun getProfileSetting(authToken: String?, profileId: String?, key: String): Single<String>
}
