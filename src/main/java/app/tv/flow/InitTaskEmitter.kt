package app.tv.flow

import app.alerts.ChainedFunction
import app.playback.PlaybackHelper
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.tv.ResumeHelper
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit
import util.rx.IntervalEmitterTask

/**
 * Two roles, by kind.
 *
 * Kind 5 (MultiActionRunnable): resumes a channel live once its programs on air now are known
 * (the resume of content that can't be resumed where it was left): the program on air plays, or
 * the channel itself when none was found. [content] is what the viewer watched last.
 *
 * Kind 6 (AlertPoller's poll ticker): emits the ticks 0, 1, 2, ... on [scheduler], the first at
 * once and each next one after the delay (in [unit]) that [delayFunction] gives for it, read
 * anew every time.
 */
class InitTaskEmitter private constructor(
    private val kind: Int,
    private val resumeHelper: ResumeHelper?,
    private val content: ContentData?,
    private val channelId: String?,
    private val scheduler: Scheduler?,
    private val delayFunction: Function<Any, Any>?,
    private val unit: TimeUnit?
) : Consumer<List<ContentData>>, ObservableOnSubscribe<Long> {

    constructor(resumeHelper: ResumeHelper, content: ContentData, channelId: String, kind: Int) :
        this(kind, resumeHelper, content, channelId, null, null, null)

    constructor(scheduler: Scheduler, delayFunction: Function<*, *>, unit: TimeUnit, kind: Int) :
        this(kind, null, null, null, scheduler, delayFunction as Function<Any, Any>, unit)

    override fun accept(programs: List<ContentData>) {
        val program = programs.firstOrNull()
        if (program != null) {
            PlaybackHelper(resumeHelper!!.navigator, resumeHelper.host).playContent(program)
        } else {
            resumeHelper!!.resumeChannel(channelId!!)
        }
    }

    /** The ticks run on one worker of [scheduler] ([IntervalEmitterTask]), disposed with the emitter. */
    override fun subscribe(emitter: ObservableEmitter<Long>) {
        val worker = scheduler!!.createWorker()
        emitter.setDisposable(worker)
        worker.schedule(IntervalEmitterTask(emitter, longArrayOf(0L), delayFunction as ChainedFunction, worker, unit!!))
    }
}
