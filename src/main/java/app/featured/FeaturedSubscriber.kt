package app.featured

import android.view.View
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Puts the sections of a featured fetch into [fragment] as they arrive; when the fetch ends (or
 * fails) the list shows them at the scroll state it had before.
 */
class FeaturedSubscriber(private val fragment: FeaturedFragment) : Observer<Any> {

    override fun onSubscribe(d: Disposable) {
        fragment.featuredDisposable = d
        fragment.sections.clear()
    }

    override fun onNext(section: Any) {
        fragment.sections.add(section)
    }

    override fun onError(e: Throwable) {
        onComplete()
    }

    override fun onComplete() {
        fragment.isLoaded = true
        fragment.progressBar.visibility = View.GONE
        fragment.loadingView.visibility = View.GONE
        fragment.showSections()
        fragment.layoutState?.let { fragment.recyclerView.layoutManager?.onRestoreInstanceState(it) }
        fragment.layoutState = null
    }
}
