package app.ui

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.search.ClickDispatcher
import com.symerex.client.connect.core.R

/**
 * The alert that asks for an app restart: [message] and one button (R.id.restartAlertButton).
 * A click on the button tells [listener] (-1, the positive button) and dismisses the dialog
 * (app.search.ClickDispatcher kind 13).
 */
class RestartAlertDialog(context: Context, message: CharSequence?) : Dialog(context) {

    /** Told which button was pressed. */
    fun interface Listener {
        fun onButtonClick(which: Int)
    }

    var listener: Listener? = null

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val text = TextView(context)
        text.text = message
        layout.addView(text)
        val button = Button(context)
        button.id = R.id.restartAlertButton
        button.setText(R.string.alert_ok)
        button.setOnClickListener(ClickDispatcher(this, 13))
        layout.addView(button)
        setContentView(layout)
        setCancelable(false)
    }
}
