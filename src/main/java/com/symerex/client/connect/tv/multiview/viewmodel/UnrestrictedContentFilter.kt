/*
 * Accepts a content item only when LineupUtils does not report it as restricted, as an RxJava
 * filter predicate.
 */
package com.symerex.client.connect.tv.multiview.viewmodel

import com.symerex.client.connect.core.datasources.ContentData
import io.reactivex.rxjava3.functions.Predicate
import app.content.util.LineupUtils

object UnrestrictedContentFilter : Predicate<ContentData> {
    override fun test(
        data: ContentData,
    ): Boolean {
        return !LineupUtils.isRestricted(data)
    }
}
