package app.binding

import app.modules.ModuleRequestInfo

/**
 * The context that a module's presenters receive with each item they bind: what the module was
 * built from (its request section, a row source, a string resource), so that binders can label,
 * log and route the item by its module. Presenters pass it along to the binders they delegate to.
 */
open class ContentBinding(@JvmField val source: Any?) {

    /** The module's request: the source when the binding was built from one, else null. */
    open fun getRequestInfo(): ModuleRequestInfo? = source as? ModuleRequestInfo
}
