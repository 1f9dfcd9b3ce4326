package callbacks

import app.media2.MediaUrlLoader
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * The work of a Completable; [kind] says which, [target] is the object it acts on.
 *
 * Kind 5: a [MediaUrlLoader] loads the URL template of each media class of its lineup's
 * channels, then completes; a failed load ends it with that error.
 */
class OnSubscribeCallback(@JvmField val target: Any, @JvmField val kind: Int) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val loader = target as MediaUrlLoader
        try {
            val classes = MediaUrlLoader.collectMediaClasses(loader.config.getChannels().map { it.mediaClass })
            loader.mediaClasses = classes
            for (mediaClass in classes) {
                loader.loadMediaClass(mediaClass).blockingGet()
            }
            emitter.onComplete()
        } catch (e: Throwable) {
            emitter.tryOnError(e)
        }
    }
}
