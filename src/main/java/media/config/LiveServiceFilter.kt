/*
 * Matches strings containing LIVESERVICE case-sensitively; null input throws.
 */
package media.config

import functions.Predicate

object LiveServiceFilter : Predicate<String?> {

    override fun test(s: String?): Boolean {
        return s!!.contains("LIVESERVICE", false)
    }
}
