package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ClientUtils
import databinding.ChangePinBinding

class ChangePinFragment : BaseParentalPinFragment() {

    /**
     * Overrides the base no-op: a changed-PIN notification leads to the create screen.
     */
    override fun onPinChanged() {
        navigator.pushUiFragment(CreatePinFragment(), true)
    }

    lateinit var binding: ChangePinBinding

    /**
     * Why the playback that opened this screen was refused (a PlaybackResolverException code);
     * 0 when the screen was opened from the settings.
     */
    var playbackErrorCode = 0

    /**
     * Opens this screen for a playback refused for its PIN: [contentData], with the PIN entered so
     * far, is the content to play once the PIN is changed. The screen goes on top of the
     * navigator's screens, in the navigator's [fragmentManager].
     */
    fun show(fragmentManager: FragmentManager?, errorCode: Int, contentData: ContentData) {
        playbackErrorCode = errorCode
        this.contentData = contentData
        if (fragmentManager != null) {
            navigator.pushUiFragment(this, true)
        }
    }

    private val pinEntryListener = ChangePinEntryListener(this)

    override fun getTitle(): String {
        return "Change PIN"
    }

    override fun onStart() {
        super.onStart()
        // binding is set in onCreateView, which runs before onStart, so the label text is
        // available here.
        AppManager.features.getAccessibility().announce(binding.label.text.toString())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Unlike the other PIN screens, this one also hides the title.
        showTitle = false
        showToolbar = false
        val view = inflater.inflate(R.layout.change_pin_fragment, container, false)
        // id of the first required child that could not be found
        var missingId = 2131427597
        // Checks run in the order label, pin editor, keypad holder. missingId moves ahead just
        // before each check, so the exception names the first absent child.
        val label = view.findViewById<View>(2131427597) as LocalizedTextView?
        if (label != null) {
            missingId = 2131428462
            val pinEditor = view.findViewById<View>(2131428462) as TVCustomPinEditTextView?
            if (pinEditor != null) {
                missingId = R.id.keypad_holder
                if ((view.findViewById<View>(R.id.keypad_holder) as LinearLayout?) != null) {
                    // The root itself must be a LinearLayout, or this cast throws.
                    val root = view as LinearLayout
                    binding = ChangePinBinding(root, label, pinEditor)
                    return root
                }
            }
        }
        // Reached only when a required child is missing. getResourceName turns the id into a
        // readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUseCase runs in the same pass as the listener wiring, before any key press can reach
        // the listener, which needs parentalControlsUseCase.
        pinEntryView = binding.pinEditor
        pinEntryView.setupKeypad(view)
        pinEntryView.setOnPinEnteredListener(pinEntryListener)
        initUseCase()
        ClientUtils.hideKeyboard(pinEntryView)
    }
}
