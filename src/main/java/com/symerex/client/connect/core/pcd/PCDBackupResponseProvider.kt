package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.util.PreferencesManager

/**
 * Keeps the PCD screens' backup response: one JSON object, keyed by screen name, stored in
 * [preferenceStore] under "pcd_backup_response". A newly loaded backup replaces the stored one;
 * PcdScreenLoader answers a failed first page with its screen's entry.
 */
class PCDBackupResponseProvider(@JvmField val preferenceStore: PreferencesManager)
