package app.ui.content

// These kinds of ClickDispatcher are copies of library internals that no project code constructs:
// material's password-toggle end icon (kind 5), the sheet dialog's touch-outside dismissal (kind 6)
// and media3-ui PlayerControlView's audio-track "auto" item of its settings menu (kind 8). They
// reach package-private or obfuscated members no public jar exposes, so this file stays out of the
// build (it is listed in build/excluded-sources.txt).

import android.text.method.PasswordTransformationMethod
import androidx.media3.ui.PlayerControlView
import app.animation2.PasswordToggleHelper
import sheets.SheetDialog

private class ClickDispatcherLibraryKinds {

            5 -> {
                // Password visibility toggle — preserve cursor across transformation swap
                val helper = target as PasswordToggleHelper
                val ed = helper.editText
                if (ed != null) {
                    val cursor = ed.selectionEnd
                    val curr = ed.transformationMethod
                    if (curr != null && curr is PasswordTransformationMethod) {
                        ed.transformationMethod = null
                    } else {
                        ed.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (cursor >= 0) ed.setSelection(cursor)
                    helper.refreshState()
                }
            }
            6 -> {
                // Dismiss the SheetDialog
                (target as SheetDialog).dismiss()
            }
            8 -> {
                // PlayerControlView → apply updated track selection parameters, relabel and close
                val ctrl = (target as PlayerControlView.a_2).`this$0$`
                val s0 = ctrl.s0
                if (s0 == null || !s0.H(29)) return
                val current = s0.Q()
                val updated = current.a().b(1).g(1).a()
                s0.J(updated)
                val label = ctrl.resources.getString(2132017721)
                ctrl.o.e[1] = label
                ctrl.t.dismiss()
            }
}
