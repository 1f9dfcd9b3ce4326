package com.symerex.client.rest.settings

/** A profile's settings as the profile service answers them: each setting's name and value. */
class ProfileSettings(@JvmField var settings: List<ProfileSetting> = emptyList())
