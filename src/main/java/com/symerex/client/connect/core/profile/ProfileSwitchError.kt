package com.symerex.client.connect.core.profile

/** A profile switch that failed: the profile that was asked for and the cause. */
class ProfileSwitchError(val profileId: String, val error: Throwable)
