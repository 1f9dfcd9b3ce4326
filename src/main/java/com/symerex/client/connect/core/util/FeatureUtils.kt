package com.symerex.client.connect.core.util

/**
 * The recording features that decide which manage-recordings tabs a screen offers, under the names
 * the TV screens read them by.
 */
object FeatureUtils {
    /** The saved tab: recordings can be tagged to keep (DND tagging is on). */
    @JvmStatic
    fun isSavedRecordingsEnabled(): Boolean = ClientUtils.isDndTaggingEnabled()

    /** The deleted tab: deleted recordings are kept for a while and can be restored (soft delete is on). */
    @JvmStatic
    fun isDeletedRecordingsEnabled(): Boolean = ClientUtils.isSoftDeleteEnabled
}
