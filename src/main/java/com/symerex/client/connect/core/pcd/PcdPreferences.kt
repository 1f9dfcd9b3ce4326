package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.util.PreferencesManager

/** The featured screens' stored settings, kept in the app's preferences. */
class PcdPreferences(val preferences: PreferencesManager)
