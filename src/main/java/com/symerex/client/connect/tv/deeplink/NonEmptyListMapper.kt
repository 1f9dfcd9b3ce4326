package com.symerex.client.connect.tv.deeplink

import app.playback2.ContentGroup

import io.reactivex.rxjava3.functions.Function

import com.symerex.client.connect.core.datasources.ContentData

import Z9.q_2

/**
 * An empty items list becomes q_2.empty(); a non-empty list is passed on unchanged through
 * q_2.just.
 */
object NonEmptyListMapper : Function<ContentGroup, q_2<List<ContentData>>> {

    @Throws(Exception::class)
    override fun apply(group: ContentGroup): q_2<List<ContentData>> {
        val content = group.items

        return when {
            content.isEmpty() -> q_2.empty()
            else -> q_2.just(content)
        }
    }
}
