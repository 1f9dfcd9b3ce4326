package sections

import io.reactivex.rxjava3.core.Observable

/**
 * Where a featured screen (a tab, a service's or a network's page) loads its sections from: the
 * sections of the given names (all of the screen's when none are named), as they arrive.
 */
interface SectionsSource {
    fun loadSections(vararg sections: String): Observable<*>
}
