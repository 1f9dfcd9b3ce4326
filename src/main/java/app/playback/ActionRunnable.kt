/*
 * Wraps one of three deferred calls as an RxJava Action. The untyped slots target, first and
 * second are cast according to kind, so each caller must pass objects that match its kind or run()
 * fails with a cast exception.
 */
package app.playback

import android.net.Uri
import app.mediasession.callback.MediaSession
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.params.PlaybackConfiguration
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.login.LoginFragment
import io.reactivex.rxjava3.functions.Action

class ActionRunnable(val target: Any?, val first: Any?, val second: Any?, val kind: Int) :
    Action {
    override fun run() {
        // Kind 0 starts playback of a Uri on a MediaSession. Kind 1 shows a long toast. Every
        // other value, such as 2 or -1, completes the login with first and second as the two
        // strings.
        when (kind) {
            0 -> (target as MediaSession).startPlaybackForUri(first as Uri, second as PlaybackConfiguration)
            1 -> {
                val controller = target as RecordingController
                val contentData = first as ContentData
                // The channel list may be null. It and the content title fill the {SERIES_TITLE}
                // and {CHANNEL_LIST} placeholders of the string resource before the toast is
                // shown.
                val channelList = second as String?
                ToastHelper.showToast(controller.context, controller.resourceStrings.getStringReplaced(R.string.s22_copy_wrong_prgrm_gui_backup,
                    ImmutableMap.of("{SERIES_TITLE}", contentData.title, "{CHANNEL_LIST}", channelList)), ToastHelper.Duration.LONG)
                return
            }
            else -> LoginFragment.completeLogin(target as LoginFragment, first as String, second as String)
        }
    }
}
