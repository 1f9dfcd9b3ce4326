package app.tv.flow

import app.playback.PlaybackHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ResumeHelper
import io.reactivex.rxjava3.functions.Consumer

/**
 * Resumes a channel live once its programs on air now are known (MultiActionRunnable kind 5, the
 * resume of content that can't be resumed where it was left): the program on air plays, or the
 * channel itself when none was found. [content] is what the viewer watched last.
 */
class InitTaskEmitter(
    private val resumeHelper: ResumeHelper,
    private val content: ContentData,
    private val channelId: String,
    private val kind: Int
) : Consumer<List<ContentData>> {

    override fun accept(programs: List<ContentData>) {
        val program = programs.firstOrNull()
        if (program != null) {
            PlaybackHelper(resumeHelper.navigator, resumeHelper.host).playContent(program)
        } else {
            resumeHelper.resumeChannel(channelId)
        }
    }
}
