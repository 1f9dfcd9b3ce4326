package dispatch

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The model of a content row behind the parental PIN: its content, and [contentTag], whether the
 * row shows inline, which is reported with each of its action clicks.
 */
class FilterConfig(val content: ContentData?, val contentTag: Boolean)
