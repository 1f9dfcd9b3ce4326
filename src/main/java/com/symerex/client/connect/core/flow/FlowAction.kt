package com.symerex.client.connect.core.flow

import android.net.Uri
import android.os.Bundle

/**
 * A deep link taken apart: its action (the link's host, such as "navigate" or "play"), its
 * targets (the path segments, first one first) and its query parameters. An action built from an
 * action and targets alone has no link behind it.
 */
class FlowAction {
    /** The link this action was read from, or null when built from an action and targets. */
    @JvmField
    val uri: Uri?

    /** The link as text, for logs. */
    @JvmField
    val deepLink: String?

    /** The action's name, as given in the link. */
    @JvmField
    val action: String?

    /** The link's path segments in order. */
    @JvmField
    val targets: List<String>

    constructor(uri: Uri) {
        this.uri = uri
        this.deepLink = uri.toString()
        this.action = uri.host
        this.targets = uri.pathSegments ?: emptyList()
    }

    constructor(action: String?, targets: List<String>) {
        this.uri = null
        this.deepLink = null
        this.action = action
        this.targets = targets
    }

    /** Same as [action]. */
    val actionType: String?
        get() = action

    /** The first target, or null when there is none. */
    fun getTarget(): String? = targets.firstOrNull()

    /** The "seriesId" query parameter, or null. */
    fun getSeriesId(): String? = uri?.getQueryParameter("seriesId")

    /** The "filter" query parameter (a channel filter), or null. */
    fun getFilter(): String? = uri?.getQueryParameter("filter")

    /** The query parameters as strings, for a screen's arguments. */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        val link = uri ?: return bundle
        for (name in link.queryParameterNames) {
            bundle.putString(name, link.getQueryParameter(name))
        }
        return bundle
    }

    override fun toString(): String = deepLink ?: "$action/${targets.joinToString("/")}"

    /** The actions a link may name; UNKNOWN has no name. */
    enum class ACTION(@JvmField val action: String?) {
        NAVIGATE("navigate"),
        PLAY("play"),
        UNKNOWN(null);
    }

    /** The screens and steps a link may target; UNKNOWN stands for any other value. */
    enum class TARGET(@JvmField val target: String?) {
        HOME("home"),
        MENU("menu"),
        PCD("pcd"),
        RECENTLY_WATCHED("recently_watched"),
        RECORDED("recorded"),
        SCHEDULED("scheduled"),
        SAVED_RECORDING("saved_recording"),
        DELETED_RECORDING("deleted_recording"),
        FAST_FORWARD("fast_forward"),
        REWIND("rewind"),
        UNKNOWN(null);

        companion object {
            /** The entry whose value equals [value] ignoring case, else UNKNOWN. */
            @JvmStatic
            fun fromValue(value: String?): TARGET =
                values().firstOrNull { it.target != null && it.target.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
