package app.velvolix

import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import app.dispatch.CallbackDispatcher3
import app.media2.PlaybackController
import app.playback.AnimationHost
import app.playback.CurrentChannelProvider
import app.playback.PlaybackHelper
import app.tv.mainnav.BaseProfileFragment
import app.device.SwitchFunction
import schedulers.AppSchedulers
import schedulers.SchedulerProvider
import channelinput.ChannelInputController
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ClientUtils
import app.dispatch.MovieItem
import holders.RecordingCardHolder
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import io.reactivex.rxjava3.functions.Consumer

/**
 * One helper for several screens: [kind] picks what it does and [target] is the object it works
 * on (the type cast in that branch). Kind 5 (also the no-argument form) routes the remote's
 * global keys to [channelInput]; kind 17 opens content a deeplink resolved; kind 27 holds the
 * player whose progress milestones are tracked; kind 28 logs an error of the navigator's
 * debounced events. A recording tile's binding ([bindContentInfo]) reads no kind nor target (the
 * phone's content screen gives its tile kind 0).
 */
class ContentBindingHelper(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any> {

    /** The form for kinds that work on no target; the byte is not read. */
    constructor(unused: Byte, kind: Int) : this(null, kind)

    /** The global key dispatcher of a screen; [channelInput] is set by the screen. */
    constructor() : this(null, 5)

    /**
     * Kind 27: the player delegate (a BasePlayer, the target) whose progress a ProgressMilestoneTracker
     * checks against the milestones.
     */
    @JvmField
    val delegate: Any? = target

    /** Kind 5: where digits and the guide, recordings and search keys go; null sends nothing. */
    var channelInput: ChannelInputController? = null

    override fun accept(value: Any) {
        when (kind) {
            // The resolved content's screen replaces everything above the first screen; content
            // with no screen shows the generic error.
            17 -> (target as TVDeeplinkActionHandler).run {
                val fragment = uiFragment.createFragment(value as ContentData, null)
                if (fragment != null) showFragment(fragment) else showGenericError()
            }
            28 -> Logger2.getInstance().error("Debouncer", "Debounced navigation events failed", value as Throwable)
        }
    }

    /** Kind 5: a digit key press goes to channel entry; true when the event was consumed. */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        val input = channelInput ?: return false
        val digit = digitOf(event.keyCode)
        if (digit < 0) return false
        if (event.action == KeyEvent.ACTION_DOWN) {
            input.onDigitEntered(digit)
        }
        return true
    }

    /**
     * Kind 5: the released key's global action. Enter or centre tunes a typed channel number;
     * guide, DVR and search open their screens; the media keys pause and play the main media
     * session, the channel keys change its channel, and info opens the screen of what plays.
     * Returns false for any other key.
     */
    fun handleKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val input = channelInput ?: return false
        return when (keyCode) {
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER ->
                input.channelNumber.isNotEmpty() && input.submitChannelNumber()
            KeyEvent.KEYCODE_GUIDE -> {
                input.openProgramGuide()
                true
            }
            KeyEvent.KEYCODE_DVR -> input.openCatchUp()
            KeyEvent.KEYCODE_SEARCH -> {
                input.openSearch()
                true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> control { it.pause() }
            KeyEvent.KEYCODE_MEDIA_PLAY -> control { it.play() }
            // The session's published state stays PLAYING through a pause: its player tells.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> control {
                val player = PlaybackController.getInstance().session?.player
                if (player != null && player.playback != null && !player.isPaused) it.pause() else it.play()
            }
            KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_CHANNEL_DOWN -> changeChannel(input, keyCode)
            KeyEvent.KEYCODE_INFO -> input.playCurrentContent()
            else -> false
        }
    }

    /** Kind 5: gives the main media session's transport controls to [command]; false while there is none. */
    private fun control(command: (MediaControllerCompat.TransportControls) -> Unit): Boolean {
        val controls = PlaybackController.getInstance().mediaController?.transportControls ?: return false
        command(controls)
        return true
    }

    /**
     * Kind 5: a channel key plays the channel next to the one playing (else the last viewed), up or
     * down the lineup as the key says; false when there is neither.
     */
    private fun changeChannel(input: ChannelInputController, keyCode: Int): Boolean {
        val channel = PlaybackController.getInstance().getCurrentSource()?.content?.channel
            ?: CurrentChannelProvider.getCurrentChannel() ?: return false
        val helper = PlaybackHelper(input.uiInterface, input.tvHost)
        AnimationHost.findAdjacentChannel(channel, AppSchedulers.io, BaseProfileFragment.directionForKey(keyCode), false)
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(CallbackDispatcher3(helper, 4), SwitchFunction(4))
        return true
    }

    /**
     * Fills a recording card's texts from its item's content: name, title, rating and duration. A
     * view the card lacks is skipped.
     */
    fun bindContentInfo(holder: RecordingCardHolder, item: MovieItem) {
        val content = item.movie ?: return
        holder.getNameView()?.text = content.name ?: content.title ?: ""
        holder.getTitleView()?.text = content.title ?: ""
        holder.getRatingView()?.text = content.rating ?: ""
        holder.getDurationView()?.text = ClientUtils.formatDuration(content.duration) ?: ""
    }

    companion object {
        /** Shows the genres of the card's content, comma-joined, in its extra view. */
        @JvmStatic
        fun bindGenre(holder: RecordingCardHolder, item: MovieItem) {
            val genres = item.movie?.genreList.orEmpty()
            holder.getExtraView()?.text = genres.joinToString(", ")
        }
    }

    private fun digitOf(keyCode: Int): Int = when (keyCode) {
        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> keyCode - KeyEvent.KEYCODE_0
        in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> keyCode - KeyEvent.KEYCODE_NUMPAD_0
        else -> -1
    }
}
