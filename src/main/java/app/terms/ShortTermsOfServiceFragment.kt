package app.terms

import androidx.fragment.app.Fragment

/**
 * The short terms-of-service screen; its accept button (app.tv.rows.ActionClickListener kind 2)
 * tells [termsListener] that the user accepted the terms, to go on to the viewership opt-in.
 */
class ShortTermsOfServiceFragment : Fragment() {

    /** Told when the user accepts the terms. */
    fun interface TermsListener {
        fun onTermsAccepted()
    }

    @JvmField
    var termsListener: TermsListener? = null
}
