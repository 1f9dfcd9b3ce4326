/*
 * Casts each emitted item to Navigator and returns its entries, so that concatMapIterable emits
 * them one by one. Any other input type throws ClassCastException.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Navigator
import com.symerex.client.rest.data.NavigatorEntry
import io.reactivex.rxjava3.functions.Function

object NavigatorEntriesMapper: Function<Any, Iterable<NavigatorEntry>> {

    override fun apply(o: Any): Iterable<NavigatorEntry> {
        val navigator = o as Navigator
        return navigator.entries
    }
}
