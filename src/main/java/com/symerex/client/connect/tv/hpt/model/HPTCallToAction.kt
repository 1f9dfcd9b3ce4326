package com.symerex.client.connect.tv.hpt.model

/**
 * The call to action of a home-page ad tile, keyed by the code that the ad's callToAction text
 * carries.
 */
enum class HPTCallToAction(val code: String) {
    WATCH_NOW("WATCH_NOW"),
    REDIRECT("REDIRECT"),
    REDIRECT_UNCONDITIONAL("REDIRECT_UNCONDITIONAL"),
    PLAY_CONTENT("PLAY_CONTENT"),
    TUNE("TUNE"),
    DIRECT_TUNE("DIRECT_TUNE"),
    MORE_INFO("MORE_INFO"),
    QR_CODE("QR_CODE"),
    STAY_TUNED("STAY_TUNED"),
    DISPLAY_IMAGE("DISPLAY_IMAGE"),
    NO_CTA("NO_CTA");

    /** Same as [code]. */
    val value: String get() = code

    companion object {
        /** The action whose code is [text], or null when none has it. */
        @JvmStatic
        fun fromValue(text: String?): HPTCallToAction? = values().firstOrNull { it.code == text }

        /** The action whose code is [text], or [NO_CTA] when none has it. */
        @JvmStatic
        fun fromText(text: String?): HPTCallToAction = fromValue(text) ?: NO_CTA
    }
}
