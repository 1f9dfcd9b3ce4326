/*
 * Shows a PIN challenge over the current playback and routes remote keys to the PIN entry.
 * onCreateView checks that each header and body view exists and builds the binding. onViewCreated
 * fills the header from the player's content, sets the rating label and wires pinEntryView.
 * onStart pauses playback if it is playing, disables the session's custom actions and sets up
 * keypad focus and clicks; onDestroy undoes both, resuming only a pause that onStart made.
 * handleRemoteKeyEvent decides for each key whether keyEventHandler sees it, and every key reaches
 * the base class.
 */
package com.symerex.client.connect.tv.settings.parental

import app.ui.actions.TaskRunnable
import app.dispatch.TaggedRunnable
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.parental.ParentalKeyUtil
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.util.StringUtils
import app.ui.binding.PinKeypadBinding
import app.media2.PlaybackController
import app.mediasession.callback.CustomActionHandler
import app.playback.ChannelChangeHelper
import app.playback.HeaderViewBinder
import app.playback.HeaderViewHolder
import io.reactivex.rxjava3.functions.Action

class PINEnforcementFragment : BaseParentalPinFragment() {

    /**
     * Assigned in onCreateView; onStart, onViewCreated and TogglePinVisibilityAction read it, so
     * none of them may run before the view is created.
     */
    lateinit var binding: PinKeypadBinding
    lateinit var mHeaderVH: HeaderViewHolder
    lateinit var mHeaderViewBinder: HeaderViewBinder
    /**
     * Receives forwarded keys, with true for Back and false otherwise; while it is null, keys are
     * not forwarded but still reach the base class.
     */
    var keyEventHandler: ParentalKeyUtil.KeyEventHandler? = null
    var contentRating: String? = null
    /**
     * Handed to pinEntryView in onViewCreated as its PIN-entered listener.
     */
    internal val pinEnteredListener = PinEnforcementCallback(this, 0)
    /**
     * Flipped by TogglePinVisibilityAction, which shows binding.icon while true and removes it
     * from layout while false.
     */
    var headerVisible = false
    /**
     * Captured in onStart; it stays null when the player has no controller, and then onDestroy
     * neither resumes playback nor re-enables actions.
     */
    var mediaController: MediaControllerCompat? = null
    /**
     * Replaced with a fresh TaggedRunnable on every onCreateView.
     */
    var pinEntryCallback: Action? = null
    /**
     * When true, PIN keys are forwarded whatever the parental setting and the debug flag are.
     */
    var pinRequired = false
    /** Set once a start paused the playback; only then does onDestroy resume it. */
    private var pausedPlayback = false

    /** Whether PIN keys reach the PIN entry: parental controls on for the profile, or the check bypassed. */
    val parentalGate = ParentalGate()

    /** The content whose playback the PIN guards: what the player has now. */
    val blockedContent: ContentData?
        get() = PlaybackController.getInstance().userExperienceModel.content

    /** The parental check this screen stands for. */
    class ParentalGate {
        /** Set while the check is bypassed: every key goes on to the PIN entry. */
        @JvmField
        var bypass: Boolean = false

        /** Whether parental controls are on for the active profile. */
        fun isEnabled(): Boolean = AppManager.profileManager.isParentalControlsEnabled()
    }

    /**
     * The when takes only its first match, so Back is forwarded with true even while bypass is
     * set, and a key reaches the bypass branch only after failing the PIN test.
     */
    override fun handleRemoteKeyEvent(keyEvent: KeyEvent): Boolean {
        when {
            // Left and right return here, so keyEventHandler never sees them.
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                    keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> return super.handleRemoteKeyEvent(keyEvent)

            // Back is forwarded with true and then falls through to the base class below.
            keyEvent.keyCode == KeyEvent.KEYCODE_BACK -> {
                keyEventHandler?.onKeyEvent(true, keyEvent)
            }

            // PIN digits are forwarded only while PIN entry applies
            parentalGate.isEnabled() && ChannelChangeHelper.debugEnabled && ParentalKeyUtil.isPinKeyEvent(keyEvent)
                    || pinRequired && ParentalKeyUtil.isPinKeyEvent(keyEvent) -> {
                // && binds tighter than ||, so a PIN key passes if parental controls are on and
                // the debug flag is set, or if pinRequired is true on its own.
                keyEventHandler?.onKeyEvent(false, keyEvent)
            }

            // With bypass set, keys that are not PIN keys are forwarded as well.
            parentalGate.bypass -> {
                keyEventHandler?.onKeyEvent(false, keyEvent)
            }
        }
        // Every branch except left and right ends here, so the base class result is returned for
        // every key.
        return super.handleRemoteKeyEvent(keyEvent)
    }

    /**
     * The long toast is shown only while the fragment is attached; with no context nothing is
     * shown.
     */
    override fun onPinEntryRequested() {
        context?.let {
            val notification = AppManager.clientDictionary.getString(2132018359)
            ToastHelper.show(it, notification, ToastHelper.Duration.LONG)
        }
    }

    override fun getTitle(): String? {
        return "PIN Challenge"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        autoFocusEnabled = false
        pinEntryCallback = TaggedRunnable(this, 15)
        // The layout root must be a RelativeLayout, or the cast in the binding call below throws.
        val view = inflater.inflate(2131624318, container, false)
        // Look up the header include and the root views, failing on the first missing ID
        var missingId = 2131427652
        // missingId starts at the header's own ID, so a missing header is named by the final
        // throw.
        val header = view.findViewById<View>(2131427652)
        if (header != null) {
            header as RelativeLayout
            // missingHeaderId is advanced just before each test, so it names the child that
            // failed; if only the fifth child is absent, the message names 2131428261. A view of
            // the wrong type throws ClassCastException from its cast instead.
            var missingHeaderId = 2131427920
            if (header.findViewById<View>(2131427920) as ImageView? != null) {
                missingHeaderId = 2131428067
                if (header.findViewById<View>(2131428067) as SimpleDraweeView? != null) {
                    missingHeaderId = 2131428173
                    if (header.findViewById<View>(2131428173) as LinearLayout? != null) {
                        missingHeaderId = 2131428189
                        if (header.findViewById<View>(2131428189) as TextView? != null) {
                            missingHeaderId = 2131428261
                            if (header.findViewById<View>(2131428261) as SimpleDraweeView? != null) {
                                missingHeaderId = 2131428996
                                if (header.findViewById<View>(2131428996) as TextView? != null) {
                                    missingHeaderId = 2131428997
                                    if (header.findViewById<View>(2131428997) as TextView? != null) {
                                        missingHeaderId = 2131429007
                                        if (header.findViewById<View>(2131429007) as TextView? != null) {
                                            missingHeaderId = 2131429010
                                            if (header.findViewById<View>(2131429010) as TextView? != null) {
                                                // The header children are only checked, not kept.
                                                missingId = 2131427768
                                                val checkboxLayout = view.findViewById<View>(2131427768) as LinearLayout?
                                                if (checkboxLayout != null) {
                                                    missingId = 2131428463
                                                    val checkboxIcon = view.findViewById<View>(2131428463) as ImageView?
                                                    if (checkboxIcon != null) {
                                                        missingId = 2131428466
                                                        val checkboxTitle = view.findViewById<View>(2131428466) as TextView?
                                                        if (checkboxTitle != null) {
                                                            missingId = 2131428467
                                                            val title = view.findViewById<View>(2131428467) as LocalizedTextView?
                                                            if (title != null) {
                                                                missingId = 2131428468
                                                                val pinEditText =
                                                                        view.findViewById<View>(2131428468) as TVCustomPinEditTextView?
                                                                if (pinEditText != null) {
                                                                    missingId = 2131428472
                                                                    val contentLayout =
                                                                            view.findViewById<View>(2131428472) as LinearLayout?
                                                                    if (contentLayout != null) {
                                                                        // Six body views plus the root make up the binding;
                                                                        // the header is not part of it.
                                                                        binding = PinKeypadBinding(view as RelativeLayout,
                                                                                checkboxLayout, checkboxIcon, checkboxTitle,
                                                                                title, pinEditText, contentLayout)
                                                                        // Built from the whole root, not from the header
                                                                        // found above.
                                                                        mHeaderVH = HeaderViewHolder(binding.root)
                                                                        mHeaderViewBinder = HeaderViewBinder()
                                                                        return binding.root
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // Reached when any body view is missing; missingId
                                                // holds that view's ID.
                                                throw NullPointerException("Missing required view with ID: " +
                                                        view.resources.getResourceName(missingId))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when a header child is missing; its name is looked up through the header's
            // resources.
            throw NullPointerException("Missing required view with ID: " +
                    header.resources.getResourceName(missingHeaderId))
        }
        // Reached only when the header itself is absent, since missingId still holds its ID.
        throw NullPointerException("Missing required view with ID: " +
                view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a pause made by onStart leads to a resume; playback that was already paused stays
        // paused.
        if (pausedPlayback) {
            mediaController?.transportControls?.play()
        }
        // Re-enables the custom session actions that onStart turned off.
        mediaController?.let { CustomActionHandler.setActionsEnabled(it, true) }
    }

    override fun onStart() {
        super.onStart()
        // Read from the shared PlaybackController on every start; onDestroy uses this same
        // controller.
        mediaController = PlaybackController.getInstance().mediaController?.also { mediaCtrl ->
            if (MediaPlaybackUtil.isPlaying(mediaCtrl)) {
                // Pauses only when playing and records it, so onDestroy won't start playback that
                // was already paused.
                mediaCtrl.transportControls.pause()
                pausedPlayback = true
            }
            // Custom session actions stay disabled until onDestroy, whether or not playback was
            // paused.
            CustomActionHandler.setActionsEnabled(mediaCtrl, false)
        }

        // Announces the hint and label texts as one string joined with a comma.
        AppManager.features.getAccessibility().announce(
                StringUtils.listToSpacedString(binding.hint.text, ",", binding.label.text))

        // Made focusable here so it can take focus from the remote; its focus listener is attached
        // below.
        binding.keypad.apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Posted to the actions view's message queue, so the task runs after onStart returns
        // rather than inside it.
        binding.actions.post(TaskRunnable(this, 21))
        binding.keypad.onFocusChangeListener = PinInputFocusListener()
        binding.keypad.setOnClickListener(PinKeypadClickListener(this, 0))

        // Refresh runs on every start, after onStop has disposed the binder's subscription.
        mHeaderViewBinder.refresh(mHeaderVH)
    }

    override fun onStop() {
        super.onStop()
        // Disposes the header binder's subscription and clears the field, so no disposed
        // subscription is kept between stop and the next start.
        mHeaderViewBinder.disposable?.dispose()
        mHeaderViewBinder.disposable = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header stays unbound when the player has no content.
        blockedContent?.let { mHeaderViewBinder.bind(mHeaderVH, it) }

        // Without a rating, the label keeps its layout text.
        contentRating?.let {
            binding.label.text =
                    AppManager.clientDictionary.getFormattedString(2132018355,
                    ImmutableMap.of(it, "{CONTENT_RATING}"))
        }

        // Set before the pinEntryView calls below.
        pinEntryView = binding.pinInput
        // Builds the keypad keys into the root view through TVCustomPinEditTextView.setupKeypad.
        pinEntryView.setupKeypad(view)
        pinEntryView.setOnPinEnteredListener(pinEnteredListener)
        // Runs last, after the listener and keypad are wired.
        initUseCase()
    }
}
