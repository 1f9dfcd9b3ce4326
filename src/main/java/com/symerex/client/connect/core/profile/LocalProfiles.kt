package com.symerex.client.connect.core.profile

/** Every profile's [LocalProfileData] on this device, by profile id; stored as one JSON value. */
class LocalProfiles {
    @JvmField
    var profiles: HashMap<String, LocalProfileData> = HashMap()
}
