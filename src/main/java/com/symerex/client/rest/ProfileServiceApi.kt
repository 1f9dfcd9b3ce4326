package com.symerex.client.rest

import com.symerex.client.rest.data.AddProfilePostData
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

    /** Adds the profile [profile] describes to the account signed in with [authToken]; answers the new profile. */
    fun addProfile(authToken: String?, profile: AddProfilePostData): Single<Profile>

    /** Saves the nickname and avatar of [profile] (named by its profile_id); answers the saved profile. */
    fun updateProfile(authToken: String?, profile: Profile): Single<Profile>

    /**
     * The value of the profile's setting [key] as the profile service stores it (a JSON string),
     * for the account signed in with [authToken]; answered once.
     */
    fun getProfileSetting(authToken: String?, profileId: String?, key: String): Single<String>
}
