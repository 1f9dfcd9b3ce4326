package app.media2

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * App-wide closed-caption state: whether captions are on, and the labels the caption pickers
 * list. Index 0 of the labels is the off label; choosing any other label turns captions on.
 */
object CaptionState {
    /**
     * Whether captions are on. Pickers set it before they emit on enabledChanges.
     */
    @JvmField
    var captionsEnabled: Boolean = false

    /**
     * Each new on/off choice, emitted after captionsEnabled is set.
     */
    @JvmField
    val enabledChanges: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Whether the caption choice counts: while false, the caption custom action is sent as off.
     */
    @JvmField
    var includeLanguageOptions: Boolean = true

    /**
     * The picker labels, off label first, read fresh on every call.
     */
    @JvmStatic
    fun getLanguageOptions(): ArrayList<String> {
        val context = AppManager.context
        return arrayListOf(context.getString(R.string.captions_off), context.getString(R.string.captions_on))
    }

    /**
     * The label of the current state: the off label while captions are off.
     */
    @JvmStatic
    fun getCurrentLabel(): String {
        val options = getLanguageOptions()
        return if (captionsEnabled) options[1] else options[0]
    }
}
