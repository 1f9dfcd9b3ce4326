/*
 * Passes the result of one suggestion lookup, tagged with its provider type, to a
 * SuggestionFragment, then disposes itself.
 */
package app.search2

import io.reactivex.rxjava3.observers.DisposableSingleObserver
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment

class SuggestionObserver constructor(private val fragment: SuggestionFragment,
                                     private val type: SuggestionProvider.Type) : DisposableSingleObserver<List<Suggestible>>() {

    override fun onSuccess(suggestions: List<Suggestible>) {
        fragment.showSuggestions(suggestions, type!!)
        dispose()
    }

    override fun onError(throwable: Throwable) {
        // Failure is reported as null suggestions through the same call that reports success.
        fragment.showSuggestions(null, type!!)
        dispose()
    }
}
