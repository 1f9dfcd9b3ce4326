/*
 * First PIN dialog. It shows the create layout and sets an accessible title joined from two
 * dictionary strings. The PIN field's click, its entered callback and the close button are wired
 * to dispatcher objects that take this dialog and a code. It does not extend PinEntryBaseActivity,
 * so it has no use case, spinner or error dialog of its own. What happens to the entered PIN
 * depends on CallbackAdapter.
 */
package com.symerex.client.connect.mobile.parental

import analytics.ScreenTracker
import android.app.Activity
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import app.content.ClickHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.mobile.R
import app.ui.content.ClickDispatcher
import app.ui.SheetDialogBase

class CreatePinActivity(val activity: Activity) : SheetDialogBase(activity) {
    /**
     * Assigned only in onCreate, so reading it earlier throws.
     */
    lateinit var pinEntryView: CustomPinEditTextView
    private lateinit var closeButton: ImageButton

    override fun getScreenName(): String = throw NullPointerException()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_create)

        // The !! throws if the create layout lacks the title id.
        val titleTextView = findViewById<TextView>(R.id.pin_activity_title_text)!!
        val dictionary = AppManager.appDependencies.getClientDictionary()
        val titleText = dictionary.getString(R.string.create_pin_text)  + " " + dictionary.getString(R.string.pin_entry_title)
        titleTextView.contentDescription = titleText
        pinEntryView = findViewById(R.id.pin_enter)
        closeButton = findViewById(R.id.close)
        pinEntryView.setOnClickListener(ClickDispatcher(this, 15))

        closeButton.setOnClickListener(ClickHandler(this, 8))
        pinEntryView.setOnPinEnteredListener(CallbackAdapter(this, 8))
    }

    override fun onStart() {
        super.onStart()
        // Tracks a fixed name here rather than calling getScreenName.
        ScreenTracker.track("Create PIN")
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Input is requested again each time the window regains focus, such as after a dialog over
        // it closes.
        if (hasWindowFocus) {
            pinEntryView.requestInputDelayed()
        }
    }

}
