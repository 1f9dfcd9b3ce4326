package media.config

import functions.Predicate
import kotlin.text.j_2

object LiveServiceFilter : Predicate<String?> {

    override fun test(s: String?): Boolean {
        // A null argument throws NullPointerException before the check runs.
        return j_2.V(s!!, "LIVESERVICE", false)
    }
}
