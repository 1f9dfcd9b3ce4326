/*
 * Shows a full-screen transparent dialog on the current activity with a QR code bitmap built from
 * the given content, the content as text, and a button that closes it. Showing it records it in a
 * static weak reference, runs the show callback and starts a main-thread timer whose length comes
 * from client config. Dismissing it, by button, timer or CurrentDialogHelper, clears that
 * reference, disposes the timer and runs the dismiss callback. A QR encoding failure is logged and
 * reported as a tile error event, and the text and button are still shown.
 */
package app.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.account.migration.ErrorCodeBuilder
import com.symerex.client.connect.tv.hpt.util.ErrorConsumer
import com.google.zxing.WriterException
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/***
 * Creates a QR code from the requested content, and displays it in a Dialog to user.
 */
class QrCodeDialog(
    private val content: String,
    private val showCallback: (() -> Unit)?,
    private val dismissCallback: (() -> Unit)?,
    private val errorHandler: ErrorConsumer
) : Dialog(checkNotNull(AppManager.lifecycle.getCurrentActivity()), R.style.Theme_App_Dialog_FullTransparent) {
    /**
     * Pending auto-dismiss subscription, set in show and cleared in dismiss. Any earlier one is
     * disposed before a new one is created, so showing twice never leaves two timers running.
     */
    private var dismissTimer: Disposable? = null

    override fun dismiss() {
        // Cleared on every dismiss, so CurrentDialogHelper has nothing to close until the next
        // show.
        Companion.currentDialog = null

        if (dismissTimer != null) {
            Logger2.getInstance()
                .log("QRCodeDialog", "Cancelling auto-dismiss timer for QR code dialog.")
            dismissTimer!!.dispose()
            dismissTimer = null
        }

        // Runs before super.dismiss, so the callback still sees the dialog as showing.
        dismissCallback?.invoke()

        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val content = content
        super.onCreate(savedInstanceState)

        @SuppressLint("InflateParams") val view =
            View.inflate(getContext(), R.layout.fragment_qr_code, null)

        try {
            val bitmap = QrCodeGenerator.generateBitmap(content)
            val qrCodeImage = view.findViewById<ImageView>(R.id.qr_code_image_view)
            qrCodeImage.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            val exceptionMessage = "Error generating QR code bitmap: " + e.message
            Logger2.getInstance().log("QRCodeDialog", exceptionMessage)
            val errorMessage = "Failed to generate QR code: $exceptionMessage"
            val ctaHandler = errorHandler.ctaHandler as CTAButtonHandler
            ctaHandler.logError(errorMessage)
            val eventReporter = ctaHandler.adLogger
            // The error code uses subcode 94 and is sent with the tile's displayIndex, which the
            // event text refers to through its [TILE_POSITION] placeholders.
            val errorCodeBuilder = ErrorCodeBuilder("HPT")
            errorCodeBuilder.subCode = 94
            val errorCode = errorCodeBuilder.toDisplayString()
            val adItem = errorHandler.adItem as AdItem
            eventReporter.sendTileErrorEvent(
                adItem,
                "QR_CODE_FAIL",
                "Ad_tile_[TILE_POSITION]_QR_Code_no_CTA: QR Code creation fail - Ad tile number [TILE_POSITION] could not create QR code lineItemId:[LINE_ITEM_ID]",
                "No action on CTA due to QR code creation failed",
                errorCode,
                adItem.displayIndex
            )
        }
        val textView = view.findViewById<TextView>(R.id.qr_code_url)
        textView.text = content

        val userLoginHelp = view.findViewById<AnimatedButton>(R.id.user_login_help)
        userLoginHelp.setOnClickListener { dismiss() }

        setContentView(view)
    }

    override fun show() {
        super.show()
        // Set only after super.show succeeds. The weak reference lets the dialog be collected even
        // though the field is static.
        Companion.currentDialog = WeakReference(this)

        if (showCallback != null) {
            showCallback()
        }

        // Timer to auto dismiss QR code
        Logger2.getInstance()
            .log("QRCodeDialog", "Starting auto-dismiss timer for QR code dialog.")

        if (dismissTimer != null) {
            Logger2.getInstance()
                .log("QRCodeDialog", "Cancelling auto-dismiss timer for QR code dialog.")
            dismissTimer!!.dispose()
            dismissTimer = null
        }

        // Fires once after the configured number of seconds. It is observed on the main thread
        // because dismiss touches the window, and dismiss then disposes this same subscription.
        dismissTimer = Observable.timer(
            AppManager.clientConfig
                .getLong("hpt_display_image_screen_auto_dismiss_interval_sec"),
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dismiss() }
            )
    }

    object CurrentDialogHelper {
        @JvmStatic
        fun dismissCurrent() {
            if (Companion.currentDialog != null) {
                val currentDialog = Companion.currentDialog!!.get()
                // A collected or already hidden dialog is left alone, so calling this twice does
                // nothing the second time.
                if (currentDialog != null && currentDialog.isShowing) {
                    currentDialog.dismiss()
                }
            }
        }
    }

    companion object {
        @JvmField
        var currentDialog: WeakReference<Dialog>? = null
    }
}
