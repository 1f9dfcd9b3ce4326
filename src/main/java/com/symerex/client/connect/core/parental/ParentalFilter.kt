package com.symerex.client.connect.core.parental

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.PreferenceUtils

/**
 * The parental filter of the active profile: content whose rating is not among the child
 * protection ratings the profile allows is held back; without stored ratings nothing is.
 */
object ParentalFilter {

    /** Whether the content must be unlocked (its PIN asked) before it plays. */
    @JvmStatic
    fun validateForPlayback(content: ContentData): Boolean {
        val allowed = PreferenceUtils.getChildProtectionRatings()
        val rating = content.rating
        return allowed.isNotEmpty() && !rating.isNullOrEmpty() && !allowed.contains(rating)
    }

    /** Marks the content restricted when the filter holds it back, and gives it. */
    @JvmStatic
    fun validate(content: ContentData): ContentData {
        content.restricted = validateForPlayback(content)
        return content
    }
}
