package app.content

// Kind 7 of ClickDispatcher is a copy of media3-ui's player-control layout manager internals (the
// rewind/fast-forward-with-amount buttons restarting its animators) that no project code
// constructs. It reaches obfuscated members no public jar exposes, so this file stays out of the
// build (it is listed in build/excluded-sources.txt).

import androidx.media3.ui.i_2
import androidx.media3.ui.R

private class ClickDispatcherLibraryKinds {

            // androidx.media3.ui.i_2 (index 7)
            7 -> {
                val cv = target as i_2
                cv.g()
                if (view.id == R.id.exo_rew_with_amount) cv.q.start()
                else if (view.id == R.id.exo_ffwd_with_amount) cv.r.start()
            }
}
