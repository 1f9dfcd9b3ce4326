package com.symerex.client.connect.tv.hpt.model

/** What the last ad load gave: nothing yet, no ads to show, or ads to show. */
enum class AdResultState {
    NOT_LOADED,
    NO_ADS,
    VALID_ADS,
}
