package pages

import app.tasks.MultiTypeTask

/**
 * What a browse page shows: its title, the request that loads its content (a kind 2
 * [MultiTypeTask]: the source in primary, the request in secondary) and the category name its
 * analytics report.
 */
interface PageModel {

    /** The page's title. */
    fun getTitle(): String

    /** The source and request of the page's content. */
    fun createRequest(): MultiTypeTask

    /** The page's category name in analytics. */
    fun getCategoryName(): String
}
