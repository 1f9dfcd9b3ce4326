package com.symerex.client.connect.core.search

import com.symerex.client.connect.core.datasources.ContentData

/** A search's query, against which content items are filtered ([isMatch]). */
class SearchModel(@JvmField val query: String?) {

    companion object {
        /**
         * Whether [content]'s title or name holds [model]'s query, ignoring case; every item
         * matches an empty query.
         */
        @JvmStatic
        fun isMatch(model: SearchModel, content: ContentData): Boolean {
            val query = model.query
            if (query.isNullOrEmpty()) return true
            return content.title?.contains(query, ignoreCase = true) == true ||
                content.name?.contains(query, ignoreCase = true) == true
        }
    }
}
