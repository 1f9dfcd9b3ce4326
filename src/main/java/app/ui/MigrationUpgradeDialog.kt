/*
 * Non-cancelable upgrade dialog that inherits BaseDialog's screen tracking, sets a fixed title and
 * message, and gives both buttons click handlers bound to this dialog.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import app.click.ClickAction
import app.content.ClickDispatcher

class MigrationUpgradeDialog constructor(
    val mActivity: Activity,
    val handleUpgradeCancellation: (() -> Unit)? = null,
    val handleUpgradeConfirm: (() -> Unit)? = null
) : BaseDialog(mActivity, 2132083242) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131624046)
        // Because the dialog is not cancelable, back does not cancel it by itself; onKeyDown below
        // handles that key instead.
        setCancelable(false)

        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val titleText = findViewById<TextView>(2131428299)
        val messageText = findViewById<TextView>(2131428300)
        val confirmButton = findViewById<Button>(2131428283)
        val cancelButton = findViewById<Button>(2131428284)

        titleText.setText(2132018121)
        messageText.setText(2132018123)
        confirmButton.setOnClickListener(ClickDispatcher(this, 14))
        cancelButton.setOnClickListener(ClickAction(this, 14))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // handle back key event
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The cancellation callback runs before dismiss, so it sees the dialog still
                // showing. Returning true consumes the key.
                handleUpgradeCancellation?.invoke()
                dismiss()
                true
            }

            else -> {
                // Other keys keep the default Dialog handling.
                super.onKeyDown(keyCode, event)
            }
        }
    }
}
