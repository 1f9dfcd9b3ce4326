package app.storage

import android.database.Cursor
import android.net.Uri
import android.util.Base64
import androidx.media3.common.a_2
import app.adapter.SourceAdapter
import app.datasource.MoviesDataSource
import app.device.Source
import app.device.SwitchFunction
import app.eventstore.EventStore
import app.loader.LoadRequest
import app.loginalert.AlertConfigs
import app.loginalert.ErrorListener
import app.priority.PriorityMapping
import app.callbacks.ActionCallback
import functions.Consumer
import app.rxfunctions.Predicate
import app.timeline.TimedEntry
import app.transport.StorageEntry
import com.google.ads.interactivemedia.v3.internal.zzabw
import com.google.android.gms.internal.atv_ads_framework.zzcv
import com.google.android.gms.internal.pal.zzalk
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.recording.PopularityRecommendationDataSource
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.SearchHitDetails
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.TimeUtils
import java.nio.ByteBuffer
import kotlin.jvm.internal.k_2

/**
 * kind decides which branch each interface method takes. Kinds without a case of their own fall to
 * each method's else branch.
 */
class MultiFunctionHandler(val kind: Int) : com.google.common.base.Function<Any, Any>, EventStore.Mapper<Any, Any>, CurlLoggerInterceptor.Logger, Predicate<Any>, Consumer<Any>, ErrorListener.ErrorHandler {

    /**
     * callback is ignored. The fixed kind 21 reaches only the else branches.
     */
    constructor(callback: LoadRequest) : this(21)

    override fun apply(input: Any): Any {
        return when (kind) {
            0 -> (input as TimedEntry).value
            1 -> {
                val cursor = input as Cursor
                val entryList = ArrayList<StorageEntry>()
                // Reads from the cursor's current position to the end. An empty cursor gives an
                // empty list.
                while (cursor.moveToNext()) {
                    // Columns are read by index: 1 is the name, 2 the priority, 3 the payload. A
                    // null name throws NullPointerException.
                    val backendName = cursor.getString(1) ?: throw NullPointerException("Null backendName")
                    val priority = PriorityMapping.fromValue(cursor.getInt(2))
                    val payloadStr = cursor.getString(3)
                    // A null payload is stored as null rather than decoded.
                    val payload = if (payloadStr == null) null else Base64.decode(payloadStr, Base64.DEFAULT)
                    entryList.add(StorageEntry(backendName, payload, priority))
                }
                return entryList
            }
            4 -> SourceAdapter(input as Source)
            else -> (input as TimedEntry).timeUs.takeUnless { it == -9223372036854775807L } ?: 0L
        }
    }

    override fun handleError(it: ErrorType) {
        when (kind) {
            12 -> LoginController.onLoginError(it)
            else -> {
                // instance!! throws if the flags holder is not set.
                if (FeatureFlagsHolder.instance!!.restartOnError) {
                    AppLifecycle.relaunch(AppManager.lifecycle, null , 3)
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
        // A null result or a null program filters the hit out.
        return (it as SearchHitDetails).result?.program != null
    }

    override fun accept(it: Any) {
        when (kind) {
            11 -> Logger2.getInstance().debug("I", "getChannels() got channel list, subscription unsubscribe status")
            16 -> Logger2.getInstance().error("A", SwitchFunction.concatWithError("Failed to load next batch with error: ", it as Throwable))
            // Errors other than MobiErrorException are dropped without a log.
            17 -> if (it is MobiErrorException) Logger2.getInstance().error("EulaActivity", "ERROR: we locally set eula acceptance to true, but when we updated the profile on the server, we encountered an error. response: {}", it.errorMessage)
            18 -> Logger2.getInstance().error("Vending Dialog", SwitchFunction.concatWithError("Failed to refresh vending with exception: ", it as Throwable))
            23 -> Logger2.getInstance().error("PlaybackResolutionPresenter", SwitchFunction.concatWithError("Failed to delete recording: ", it as Throwable))
            // The listener wraps the callback for the positive button.
            14 -> {
                val positiveButtonCallback = it as ActionCallback
                val alertConfig = AlertConfigs.AlertConfigImpl()
                alertConfig.titleResId = 2132017399
                alertConfig.messageResId = 2132017398

                alertConfig.setButtons(2132018781, -1, 2132018776)
                alertConfig.cancelable = true
                alertConfig.listener = PopularityRecommendationDataSource(positiveButtonCallback)
                alertConfig.show()
            }
            else -> Logger2.getInstance().error("PositionUpdateTimer", SwitchFunction.concatWithError("Error during position update timer: ", it as Throwable))
        }
    }

    companion object {
        /**
         * Goes back 30 seconds and converts to milliseconds. For example, 1000 s becomes 970000
         * ms.
         */
        fun getStartTimeMillis(): Long = (TimeUtils.currentTimeSeconds() - 30) * 1000
        fun combineHashes(i: Int, i2: Int, i3: Int): Int { return zzabw.zzw(i) + i2 + i3 }
        /**
         * Int arithmetic wraps on overflow. For example, hashCode 5 with i=1 and i2=31 gives 186.
         */
        fun hashList(i: Int, i2: Int, list: List<*>): Int { return (list.hashCode() + i) * i2 }
        fun encodeInt(value: Int?, byteBuffer: ByteBuffer): zzalk {
            // A null value throws NullPointerException. The array holds the whole buffer, not just
            // the 4 bytes written.
            return zzalk.zzb(byteBuffer.putInt(value!!).array())
        }
        fun appendUri(uri: Uri, builder: String): String {
            return StringBuilder(builder).append(uri).toString()
        }
        fun concatStrings(str: String, builder: String?, builder2: String?, builder3: String?, builder5: String?): String {
            // Null parts are appended as the text "null".
            val str5: String = StringBuilder(str).append(builder).append(builder2).append(builder3).append(builder5).toString()
            return str5
        }
        /**
         * Changes the builder that is passed in, as well as returning its text.
         */
        fun appendAll(builder: StringBuilder, part1: String?, part2: String?, part3: String?, part4: String?): String {
            builder.append(part1)
            builder.append(part2)
            builder.append(part3)
            builder.append(part4)
            return builder.toString()
        }
        fun appendClassName(reflection: k_2, builder: Class<*>, callback: StringBuilder): String {
            callback.append(reflection.b(builder))
            return callback.toString()
        }
        fun buildMessage(n1: Int, n2: Int, str1: String, str2: String?, str3: String?): StringBuilder {
            // Output order is str1, n1, str2, n2, str3. For example, ("a", "b", "c") with 1 and 2
            // gives "a1b2c".
            val str6 = StringBuilder(str1).append(n1).append(str2).append(n2).append(str3)
            return str6
        }

        fun buildLongMessage(str1: String, str2: String?, n1: Long): StringBuilder {
            return StringBuilder(str1).append(n1).append(str2)
        }

        fun applyCommonSettings(builder: a_2.a_3, callback: MoviesDataSource) {
            callback.publish(a_2(builder))
        }

        fun combineAtvHashes(i: Int, i2: Int, i3: Int): Int { return zzcv.zzx(i) + i2 + i3 }
    }
}
