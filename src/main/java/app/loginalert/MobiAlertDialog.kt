/*
 * Shows an AlertDialog in the app's dialog style that, while on screen, swaps the logger's content
 * info for a fresh one and puts the old one back on stop, logging a viewed-alert event for the
 * screen that was current when it started. When dismissOnButton is false, its three buttons report
 * to dialogCallback instead of closing the dialog. Set dismissOnButton, dialogCallback and
 * trackOnShow before the dialog is shown, because onCreate and onStart read them.
 */
package app.loginalert

import com.symerex.client.connect.R
import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.screen.ViewedAlertEvent

class MobiAlertDialog(context: Activity) : AlertDialog(context, R.style.my_dialog_style) {
    var dialogCallback: DialogClickListener? = null
    /** Hears the positive button (which is -1, DialogInterface.BUTTON_POSITIVE). */
    var clickListener: android.content.DialogInterface.OnClickListener? = null
    var dismissOnButton = true
    var screenName: String = ""
    var trackOnShow = false
    var networkListener: NetworkListener? = null
    var savedContentInfo: ContentInfo? = null

    /**
     * Also closes the BaseAlert that is current, so it does not stay open once this dialog goes.
     */
    override fun dismiss() {
        Logger2.getInstance().debug(TAG, "dismiss()")
        BaseAlert.dismissCurrent()
        super.dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run after super.onCreate, which builds the buttons. Setting the button's own
        // click listener replaces the dialog's default close-on-click, so the dialog stays open
        // until the callback dismisses it.
        if (!dismissOnButton) {
            Logger2.getInstance().debug(TAG, "disable Dismiss on button press()")

            this.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener { dialogCallback?.onPositiveButtonClicked() }

            this.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setOnClickListener { dialogCallback?.onNeutralButtonClicked() }

            this.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setOnClickListener { dialogCallback?.onNegativeButtonClicked() }

        }


    }

    override fun onDetachedFromWindow() {
        Logger2.getInstance().debug(TAG, "onDetachedFromWindow()")
        super.onDetachedFromWindow()
    }

    public override fun onStart() {
        Logger2.getInstance().debug(TAG, "onStart()")
        super.onStart()

        // onStop reads both values: the screen name names the viewed event, and the saved content
        // info is restored. While the dialog shows, events are logged with an empty ContentInfo.
        screenName = Logger2.getInstance().screenInfo.ScreenName
        savedContentInfo = Logger2.getInstance().contentInfo

        val contentInfo = ContentInfo()
        Logger2.getInstance().contentInfo = contentInfo


        if (AppManager.getLoginController().loginStatus != LoginStatus.LoggedIn) {
            Logger2.getInstance().userInteraction.setReqUserInteraction(true)
        }
        if (trackOnShow) {
            setOnShowListener(LoadTrackOnShow(this, NetworkListener(this)))
        }
    }

    public override fun onStop() {
        Logger2.getInstance().debug(TAG, "onStop()")
        super.onStop()

        Logger2.getInstance().contentInfo = savedContentInfo

        val evt = ViewedAlertEvent(screenName)
        Logger2.getInstance().logEvent(evt)

        // Clearing the field after removal keeps a second onStop from removing the same listener
        // again.
        networkListener?.let { AppManager.appDependencies.networkManager.removeListener(it) }
        networkListener = null
    }

    companion object {
        private const val TAG = "MobiAlert"
    }
}
