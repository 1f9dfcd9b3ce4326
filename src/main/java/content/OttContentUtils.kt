package content

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Questions about content that is watched in an OTT provider's app.
 */
object OttContentUtils {

    /** Content the provider carries exclusively: its tile is labelled "Exclusive". */
    @JvmStatic
    fun isExclusive(data: ContentData): Boolean =
        data.labels?.any { it.equals("exclusive", ignoreCase = true) } == true

    /** A channel, or a program that is airing now. */
    @JvmStatic
    fun isLiveContent(data: ContentData): Boolean = data.isLive()

    /**
     * The item that stands for [data] at the provider [providerId]: of an item with several
     * sources (a shared ref or an aggregate), the child of that provider; otherwise the item
     * itself. Null when no child belongs to the provider.
     */
    @JvmStatic
    fun resolveForProvider(data: ContentData, providerId: String?): ContentData? {
        val children = data.children
        if (children.isNullOrEmpty()) {
            return data
        }
        return children.firstOrNull { it.ottProviderId == providerId }
    }
}
