package app.ui.content

// Kind 8 of ClickDispatcher is a copy of media3-ui PlayerControlView internals (the audio-track
// "auto" item of its settings menu) that no project code constructs. It reaches obfuscated members
// no public jar exposes, so this file stays out of the build (it is listed in
// build/excluded-sources.txt).

import androidx.media3.ui.PlayerControlView

private class ClickDispatcherLibraryKinds {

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
