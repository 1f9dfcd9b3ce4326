/*
 * Chooses one piece of content from a candidate list for a search request and wraps it as a
 * Result2: the picker's choice becomes Success, and a null choice becomes Empty.
 */
package com.symerex.client.connect.tv.deeplink

import io.reactivex.rxjava3.functions.Function

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.deeplink.DeeplinkResultPicker
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.Result2

import java.util.Collections

class SearchResultSelector<T, R>(
    private val request: SearchRequest,
    private val resultPicker: DeeplinkResultPicker
) : Function<List<ContentData>, Result2<ContentData>> {

    @Throws(Exception::class)
    override fun apply(list: List<ContentData>): Result2<ContentData> {

        // Without a query the candidates are picked from in random order
        return when (request.getParameter("q")) {

            // A missing or empty q shuffles a mutable copy, so the caller's list keeps its order;
            // with a query the picker sees the list in its given order through a read-only view.
            null, "" -> list
                .run{Collections.unmodifiableList(this)}
                .run { ArrayList(this) }
                .apply(Collections::shuffle)
                .run{resultPicker.pickContent(this, request)}
                ?.run { Result2.Success(this) }
                ?: Result2.Empty

            else -> list
                .run{Collections.unmodifiableList(this)}
                .run{resultPicker.pickContent(this, request)}
                ?.run { Result2.Success(this) }
                ?: Result2.Empty
        }
    }
}
