package com.symerex.client.connect.core.parental

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ClientUtils

/**
 * The parental filter before playback: with the account's parental controls on, content whose
 * parental guidance rating is among the client config's blocked_child_protection_ratings is held
 * back ([ClientUtils.isContentBlockedByParentalControl]).
 */
object ParentalFilter {

    /** Whether the content must be unlocked (its PIN asked) before it plays. */
    @JvmStatic
    fun validateForPlayback(content: ContentData): Boolean =
        ClientUtils.isContentBlockedByParentalControl(AppManager.appDependencies.clientConfig, content, AppManager.profileManager)

    /** Marks the content restricted when the filter holds it back, and gives it. */
    @JvmStatic
    fun validate(content: ContentData): ContentData {
        content.restricted = validateForPlayback(content)
        return content
    }
}
