package tvplayback

import app.playback.PlaybackHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ResumeHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes a result of the media resume that [kind] selects. 7: the recording lookup for [content]
 * failed; the failure is logged and the fallback channel loads, as when the lookup finds no
 * recording (MediaResumeSuccessConsumer).
 */
class ResultConsumer(
    @JvmField val kind: Int,
    @JvmField val resumer: ResumeHelper,
    @JvmField val content: ContentData
) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            7 -> {
                Logger2.getInstance()
                    .log("c", "Media resume: could not get recordingfor content {}, error: {}", content.id, error)
                PlaybackHelper(resumer.navigator, resumer.host).loadFallbackChannel(false)
            }
        }
    }
}
