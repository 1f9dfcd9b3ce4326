/*
 * Builds and shows the migration upgrade alert on the given activity, choosing its message,
 * buttons and click handlers by whether it was opened from the navigation bubble. The optional
 * listener is passed to the cancel listener and to the button handlers. A null activity does
 * nothing, and a finishing or destroyed one only logs a warning.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.mediasession.SwitchClickListener
import app.recording.ui.RecordingActionListener
import app.ui.actions.DeferredAction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.menu.ActionClickListener

object MigrationDialogs {
    fun showMigrationUpgradeDialog(
        activityAndroid: Activity?, fromNavigationBubble: Boolean,
        listener: (() -> Unit)? = null
    ) {
        if (activityAndroid != null) {
            // Check if the activity is finishing or destroyed before attempting to show the dialog
            if (!activityAndroid.isFinishing && !activityAndroid.isDestroyed) {
                // Inflated without a parent, so layout params on the layout's root are ignored.
                val dialogLayout =
                    LayoutInflater.from(activityAndroid).inflate(2131624045, null)

                val builder = AlertDialog.Builder(activityAndroid, 2132083242)
                    .setView(dialogLayout)
                    .setCancelable(true)

                val myBuilder: AlertDialog = builder.create()
                myBuilder.setOnCancelListener(FilterSection(listener))
                val titleText = dialogLayout.findViewById<TextView>(2131428943)
                titleText.setText(2132018121)
                val messageText = dialogLayout.findViewById<TextView>(2131428944)
                val openBrowser = dialogLayout.findViewById<Button>(2131427518)
                val openBothSpacer = dialogLayout.findViewById<View>(2131428191)
                val openBoth = dialogLayout.findViewById<Button>(2131427519)
                val laterButton = dialogLayout.findViewById<Button>(2131427520)

                // From the bubble, only openBrowser gets a handler here. Otherwise openBoth and
                // laterButton get handlers, openBrowser is hidden and the spacer is shown.
                if (fromNavigationBubble) {
                    messageText.setText(2132018122)
                    openBrowser.visibility = View.VISIBLE
                    openBothSpacer.visibility = View.GONE
                    openBrowser.setOnClickListener(ActionClickListener(3, listener, myBuilder))
                } else {
                    messageText.setText(2132018123)
                    openBrowser.visibility = View.GONE
                    openBothSpacer.visibility = View.VISIBLE
                    openBoth.setOnClickListener(SwitchClickListener(8, listener, myBuilder))
                    laterButton.setOnClickListener(RecordingActionListener(myBuilder, activityAndroid, null, 1))
                }
                myBuilder.show()
                myBuilder.window?.setGravity(Gravity.CENTER)
                // The transparent window background leaves the inflated layout as the only visible
                // frame of the dialog.
                myBuilder.window?.setBackgroundDrawableResource(android.R.color.transparent)

                if (!fromNavigationBubble) {
                    // Posted to the decor view, so it runs on the UI thread after the work queued
                    // ahead of it, including the show and window changes above. It is posted only
                    // in the non-bubble case.
                    myBuilder.window?.decorView?.post(DeferredAction(myBuilder, 22))
                }
            } else {
                // Log when activity is finishing or destroyed
                Logger2.getInstance().warning(
                    "MigrationUpgradeDialog",
                    "Cannot show MigrationUpgradeDialog: activity is finishing or destroyed. Dialog will not be displayed."
                )
            }
        }
    }
}
