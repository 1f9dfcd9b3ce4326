package com.symerex.client.connect.core.profile

import android.content.Context
import com.symerex.client.connect.core.util.PreferencesManager

/**
 * Reads and writes the per-profile data kept on this device. All profiles are stored together as
 * one [LocalProfiles] JSON value in the general preferences; [saveProfileData] only stages the
 * change on the shared editor, and [commit] writes it.
 */
class LocalProfileDataManager(private val preferencesManager: PreferencesManager) {

    /** The context is not needed: the data lives in the app-wide general preferences. */
    constructor(context: Context?) : this(PreferencesManager.getInstance())

    /** The profiles staged on the editor since the last [commit], or null when none are. */
    private var staged: LocalProfiles? = null

    private fun load(): LocalProfiles {
        val json = preferencesManager.preferences.getString(KEY_LOCAL_PROFILES, null)
        return (if (json.isNullOrEmpty()) null
            else preferencesManager.gson.fromJson(json, LocalProfiles::class.java)) ?: LocalProfiles()
    }

    /** The stored data of [profileId], or null when none was saved. */
    fun findProfileData(profileId: String?): LocalProfileData? {
        if (profileId == null) return null
        return load().profiles[profileId]
    }

    /** The stored data of [profileId], or new empty data for it when none was saved. */
    fun getProfileData(profileId: String?): LocalProfileData =
        findProfileData(profileId) ?: LocalProfileData(profileId)

    /** Stages [data] under its profile id; call [commit] to write it. */
    fun saveProfileData(data: LocalProfileData) {
        val id = data.profile_id ?: return
        val profiles = staged ?: load()
        profiles.profiles[id] = data
        staged = profiles
        preferencesManager.editor.putString(KEY_LOCAL_PROFILES, preferencesManager.gson.toJson(profiles))
    }

    /**
     * Saves [filters] under [key] in the data of [profileId] and writes it; null filters remove
     * the key.
     */
    fun putPcdFilters(key: String, filters: com.symerex.client.connect.core.pcd.PCDSelectedFilters?, profileId: String?) {
        val data = getProfileData(profileId)
        if (filters == null) data.pcdSelectedFiltersMap.remove(key) else data.pcdSelectedFiltersMap[key] = filters
        saveProfileData(data)
        commit()
    }

    /** Writes the staged changes; false when the write failed. */
    fun commit(): Boolean = preferencesManager.editor.commit().also { staged = null }

    companion object {
        const val KEY_LOCAL_PROFILES = "local_profiles_data"
    }
}
