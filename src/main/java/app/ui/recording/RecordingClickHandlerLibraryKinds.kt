package app.ui.recording

// Kinds 4 and 5 of RecordingClickHandler are copies of media3-ui PlayerControlView internals (its
// settings button and the text-track "off" item of its settings menu) that no project code
// constructs. They reach obfuscated members no public jar exposes, so this file stays out of the
// build (it is listed in build/excluded-sources.txt).

import androidx.media3.ui.PlayerControlView

private class RecordingClickHandlerLibraryKinds {

            4 -> {
                val player = target as PlayerControlView
                PlayerControlView.a(player)
            }
            5 -> {
                val ref = target as PlayerControlView.i_2
                val controlView = ref.`this$0$`
                val player = controlView.s0
                if (player != null && player.H(29)) {
                    val params = controlView.s0.Q()
                    controlView.s0.J(params.a().b(3).d().a())
                    controlView.t.dismiss()
                }
            }
}
