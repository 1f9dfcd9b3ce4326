package app.binding

import app.modules.ModuleRequestInfo
import builders.RequestBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingItemViews

/**
 * The context that a module's presenters receive with each item they bind: what the module was
 * built from (its request section, a row source, a string resource), so that binders can label,
 * log and route the item by its module. Presenters pass it along to the binders they delegate to.
 */
open class ContentBinding(@JvmField val source: Any?) {

    /** The module's request: the source when the binding was built from one, else null. */
    open fun getRequestInfo(): ModuleRequestInfo? = source as? ModuleRequestInfo

    /**
     * Fills [builder] with the paging parameters of the module's request and returns it; the base
     * binding has no request and leaves it as it is.
     */
    open fun buildRequest(builder: RequestBuilder): RequestBuilder = builder

    /** Where the descriptions' texts come from: the app's dictionary. */
    open val stringProvider: Any
        get() = AppManager.clientDictionary

    /**
     * Sets the accessibility descriptions of a recording item's views: the title view reads the
     * item's title and the subtitle view its subtitle. Presenters that describe more override it.
     */
    open fun describeRecording(v: RecordingItemViews, data: RecordingItem) {
        v.titleView?.contentDescription = data.title
        v.subtitleView?.contentDescription = data.subtitle
    }
}
