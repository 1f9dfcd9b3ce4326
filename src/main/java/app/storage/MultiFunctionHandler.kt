/*
 * One class serves several callback roles: error listener, curl logger, search-hit predicate and
 * consumer. kind selects behaviour only in onError and accept; log and test act the same for every
 * kind. The companion holds small time, hashing and string-building helpers.
 */
package app.storage

import android.net.Uri
import app.device.SwitchFunction
import app.loginalert.AlertConfigs
import app.loginalert.ErrorListener
import app.callbacks.ActionCallback
import functions.Consumer
import app.rxfunctions.Predicate
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.recording.ApiCallConfirmHandler
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.TimeUtils

class MultiFunctionHandler(val kind: Int) : CurlLoggerInterceptor.Logger, Predicate<Any>, Consumer<Any>, ErrorListener.Callback {

    /**
     * Kind 12 hands the error to the login flow. Any other kind restarts the app, or, with
     * restartOnError off, finishes every activity and broadcasts app close.
     * FeatureFlagsHolder.instance must be set, or !! throws.
     */
    override fun onError(it: ErrorType) {
        when (kind) {
            12 -> LoginController.onLoginError(it)
            else -> {
                if (FeatureFlagsHolder.instance!!.restartOnError) {
                    AppManager.lifecycle.restartApp()
                } else {
                    AppManager.lifecycle.activityStack.finishAll()
                    ClientUtils.sendCloseAppBroadcast()
                }
            }
        }
    }

    override fun log(curl: String) {
        Logger2.getInstance().debug("CurlLogger", curl)
    }

    override fun test(it: Any): Boolean {
        // A null result yields false as well as a result without a program.
        return (it as SearchHitDetails).result?.program != null
    }

    /**
     * Kinds 16, 18, 23 and the default branch require a Throwable item, or the cast fails. Kind 17
     * logs only a MobiErrorException and ignores other items. Kind 11 ignores its item.
     */
    override fun accept(it: Any) {
        when (kind) {
            11 -> Logger2.getInstance().debug("I", "getChannels() got channel list, subscription unsubscribe status")
            16 -> Logger2.getInstance().error("A", SwitchFunction.concatWithError("Failed to load next batch with error: ", it as Throwable))
            17 -> if (it is MobiErrorException) Logger2.getInstance().error("EulaActivity", "ERROR: we locally set eula acceptance to true, but when we updated the profile on the server, we encountered an error. response: {}", it.errorMessage)
            18 -> Logger2.getInstance().error("Vending Dialog", SwitchFunction.concatWithError("Failed to refresh vending with exception: ", it as Throwable))
            23 -> Logger2.getInstance().error("PlaybackResolutionPresenter", SwitchFunction.concatWithError("Failed to delete recording: ", it as Throwable))
            14 -> {
                // The item is the action for the positive button; ApiCallConfirmHandler receives
                // it as the dialog listener.
                val positiveButtonCallback = it as ActionCallback
                val alertConfig = AlertConfigs.AlertConfigImpl()
                alertConfig.titleResId = 2132017399
                alertConfig.messageResId = 2132017398

                alertConfig.setButtons(2132018781, -1, 2132018776)
                alertConfig.cancelable = true
                alertConfig.listener = ApiCallConfirmHandler(positiveButtonCallback)
                alertConfig.show()
            }
            else -> Logger2.getInstance().error("PositionUpdateTimer", SwitchFunction.concatWithError("Error during position update timer: ", it as Throwable))
        }
    }

    companion object {
        /**
         * Thirty seconds before now, in milliseconds: at 1000 s, it returns 970000.
         */
        fun getStartTimeMillis(): Long = (TimeUtils.currentTimeSeconds() - 30) * 1000
        /**
         * Example: a list hash of 10 with i 1 and i2 31 gives (10+1)*31 = 341. Int overflow wraps
         * silently.
         */
        fun hashList(i: Int, i2: Int, list: List<*>): Int { return (list.hashCode() + i) * i2 }
        fun appendUri(uri: Uri, builder: String): String {
            return StringBuilder(builder).append(uri).toString()
        }
        /**
         * StringBuilder appends a null part as the text "null".
         */
        fun concatStrings(str: String, builder: String?, builder2: String?, builder3: String?, builder5: String?): String {
            val str5: String = StringBuilder(str).append(builder).append(builder2).append(builder3).append(builder5).toString()
            return str5
        }
        /**
         * Mutates the caller's builder as well as returning its text, so a reused builder keeps
         * all four parts.
         */
        fun appendAll(builder: StringBuilder, part1: String?, part2: String?, part3: String?, part4: String?): String {
            builder.append(part1)
            builder.append(part2)
            builder.append(part3)
            builder.append(part4)
            return builder.toString()
        }
        /**
         * Interleaves str1, n1, str2, n2, str3: ("a", 1, "b", 2, "c") gives "a1b2c".
         */
        fun buildMessage(n1: Int, n2: Int, str1: String, str2: String?, str3: String?): StringBuilder {
            val str6 = StringBuilder(str1).append(n1).append(str2).append(n2).append(str3)
            return str6
        }

        /**
         * Produces str1, n1, str2 in that order: ("t=", "ms", 5) gives "t=5ms". JvmStatic lets
         * Java call it as a static method.
         */
        @JvmStatic
        fun buildLongMessage(str1: String, str2: String?, n1: Long): StringBuilder {
            return StringBuilder(str1).append(n1).append(str2)
        }

    }
}
