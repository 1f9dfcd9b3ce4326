package com.symerex.client.connect.tv.deeplink

import app.playback2.ContentGroup

import io.reactivex.rxjava3.functions.Function

import com.symerex.client.connect.core.datasources.ContentData

import io.reactivex.rxjava3.core.Observable

/**
 * An empty items list becomes Observable.empty(); a non-empty list is passed on unchanged through
 * Observable.just.
 */
object NonEmptyListMapper : Function<ContentGroup, Observable<List<ContentData>>> {

    @Throws(Exception::class)
    override fun apply(group: ContentGroup): Observable<List<ContentData>> {
        val content = group.items

        return when {
            content.isEmpty() -> Observable.empty()
            else -> Observable.just(content)
        }
    }
}
