package com.symerex.client.connect.core.pcd

/**
 * Names the PCD (personalized content discovery) screens share: the kinds of section, the filter
 * templates and filter operations the app supports, and the "app:" paths the app fills itself.
 */
object PCDConstants {

    /** What a section holds; its type is one of these. */
    object PCDContentType {
        const val CONTENT = "content"
        const val FILTER = "filter"
        const val ADVERTISEMENT = "advertisement"
    }

    /** The filter row templates the TV screen can draw. */
    @JvmField
    val SUPPORTED_TEMPLATES: Set<String> = setOf(
        "filter_small_logo_horizontal",
        "filter_small_poster_horizontal",
        "filter_button_horizontal"
    )

    /** The API operations a dynamic filter may name as its source ("api:fetchPersons_v5:..."). */
    @JvmField
    val SUPPORTED_OPERATIONS: Set<String> = setOf("fetchPersons_v5")

    /** The "app:" carousel paths whose "See More" list takes the screen's selected filters as its query. */
    @JvmField
    val FILTER_DEEPLINK_PATHS: Set<String> = setOf(
        "live_programs",
        "movies_on_now",
        "sports_on_now",
        "news_on_now"
    )

    /** The "app:" carousel paths whose rows the app builds itself (see RowSourceFactory). */
    @JvmField
    val APP_PATH_KEYS: Set<String> = setOf(
        "resume_watching",
        "live_programs",
        "offers",
        "recently_recorded",
        "recently-recorded",
        "related_titles",
        "recommendations",
        "movies_on_now",
        "sports_on_now",
        "news_on_now",
        "networks",
        "related_to_series",
        "related_to_movies",
        "recently_recorded_movies",
        "recently_recorded_series",
        "recommended_series",
        "recommended_movies",
        "available_packages",
        "my_packages"
    )
}
