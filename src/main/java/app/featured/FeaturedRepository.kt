package app.featured

import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import io.reactivex.rxjava3.core.Observable

/** Where a featured screen fetches its sections again when profiles' featured content changed. */
class FeaturedRepository(private val fragment: FeaturedFragment) {

    /**
     * The screen's sections, as its model loads them (all of them: the profiles' featured content
     * is spread over the screen); nothing for a screen without a model.
     */
    fun fetchFeatured(profileIds: Array<String>): Observable<*> =
        fragment.getModel()?.loadSections() ?: Observable.empty<Any>()
}
