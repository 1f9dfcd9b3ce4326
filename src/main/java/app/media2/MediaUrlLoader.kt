package app.media2

import android.net.Uri
import catalog.DeferredTask
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.TemplateResponse
import io.reactivex.rxjava3.core.Single
import media.config.MediaInitParams
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Loads the dynamic media URL templates: one template per media class of the lineup's channels
 * (and ad flavour), kept by (media class, ads) pair once loaded.
 */
class MediaUrlLoader(
    /** The channel lineup whose media classes need templates. */
    @JvmField val config: EpgRepository,
    /** Where the templates are requested and with which device parameters. */
    @JvmField val templateRepository: TemplateRepository,
) {

    /** The template API and the parameters every template request carries. */
    class TemplateRepository(
        @JvmField val api: CoreAPI,
        @JvmField val deviceInfo: DeviceInfo,
        @JvmField val params: TemplateParams,
    )

    /** The client's values sent with each template request. */
    class TemplateParams(
        @JvmField val carrier: String?,
        @JvmField val product: String?,
        @JvmField val version: String?,
        @JvmField val platform: String?,
        @JvmField val osVersion: String?,
        @JvmField val appVersion: String?,
    )

    /** The player's init parameters, shared with BasePlayer once the session starts. */
    @JvmField
    var mediaInitParams: MediaInitParams? = null

    /** The media classes of the last channel list, as collected by [collectMediaClasses]. */
    @JvmField
    var mediaClasses: List<String> = emptyList()

    /** The hosts the loaded templates point at. */
    @JvmField
    val hosts: MutableSet<String> = LinkedHashSet()

    private val templates = HashMap<Pair<*, *>, TemplateResponse>()

    /** The template loaded for the (media class, ads) pair; null while none is loaded. */
    @Synchronized
    fun getCached(key: Pair<*, *>): TemplateResponse? = templates[key]

    /** Whether any template has been loaded. */
    @Synchronized
    fun hasRetrievedUrls(): Boolean = templates.isNotEmpty()

    /**
     * Requests the template of the media class (without ads) when subscribed, and keeps it, with
     * its host, once it arrives.
     */
    fun loadMediaClass(mediaClass: String): Single<TemplateResponse> {
        val key = Pair<String, String?>(mediaClass, null)
        @Suppress("UNCHECKED_CAST")
        return Single.defer<TemplateResponse> { DeferredTask(7, this, key).get() as Single<TemplateResponse> }
            .doOnSuccess { response -> store(key, response) }
    }

    @Synchronized
    private fun store(key: Pair<*, *>, response: TemplateResponse) {
        templates[key] = response
        Uri.parse(response.template.orEmpty()).host?.let { hosts.add(it) }
    }

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger("MediaUrlLoader")

        @JvmStatic
        fun log(message: String) = logger.info(message)

        /** The distinct, non-empty media classes of the list, in their first order. */
        @JvmStatic
        fun collectMediaClasses(mediaClasses: List<String?>): List<String> =
            mediaClasses.filterNotNull().filter { it.isNotEmpty() }.distinct()
    }
}
