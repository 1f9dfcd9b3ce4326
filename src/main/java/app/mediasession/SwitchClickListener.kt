package app.mediasession

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import com.symerex.client.connect.mobile.settings.AgreementFragment

/**
 * Click listener whose kind decides how target and payload are cast (a mismatched pair throws
 * ClassCastException). Kind 5: an agreement screen's decline button (target the
 * AgreementFragment, payload the button). Kind 8: the migration dialog's "open both" button
 * (target the caller's callback or null, payload the dialog).
 */
class SwitchClickListener(private val kind: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val fragment = target as AgreementFragment
                val btn = payload as Button
                fragment.agreementViewModel.listener?.disagreed()
                // Blocks a second tap before the activity has finished.
                btn.isClickable = false
                fragment.activity?.finish()
            }
            8 -> {
                val dialog = payload as AlertDialog
                val callback = target as Function0<*>?
                callback?.invoke()
                dialog.dismiss()
            }
        }
    }
}
