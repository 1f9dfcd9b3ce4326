/*
 * Holds two untyped slots and a kind number, and serves many roles depending on its constructor.
 * It collects paired int arrays and names (kind 7), filters a schedule request's contents by
 * program id, encodes an EventMessage into bytes (kind 12), and freezes a map lazily. get()
 * provides a GuideAPI for kind 1 or a SQLite event store otherwise. As a SingleObserver it either
 * posts profile-switch results to a view model (kind 9) or forwards to a downstream observer. Each
 * method casts the slots to the types its matching constructor stored.
 */
package app.rest

import androidx.media3.extractor.metadata.emsg.EventMessage
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.profile.ProfileSwitchError
import com.symerex.client.connect.core.profile.ProfileViewModel
import com.symerex.client.connect.core.recording.ScheduleRequest
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.MobiRestConnector
import com.symerex.client.rest.data.Profile
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_StoreConfigFactory
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore_Factory
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Provider
import kotlin.jvm.internal.Ref

/**
 * Holds two values; [kind] selects which role the instance plays.
 */
class ResponseHolder : Provider<Any>, Factory<Any>, SingleObserver<Any>, Consumer<Any> {
    /**
     * The observer methods only single out 9, and get() only singles out 1; the remaining
     * constructors set 3, 5 or the passed value.
     */
    @JvmField val kind: Int
    /**
     * The slots are vars because clear() nulls them and asMap() fills the second slot lazily.
     */
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Expects the kind 7 lists; the same index in both lists pairs an int array with its name.
     */
    fun add(values: IntArray, name: String) {
        (first as ArrayList<IntArray>).add(values)
        (second as ArrayList<String>).add(name)
    }

    /**
     * Stores the full list on the request, then keeps only the items whose program id is in the
     * referenced id collection. An item with no program is tested with a null id. For ids {5} and
     * program ids 5, 7 and none, only the first item is kept.
     */
    override fun accept(o: Any) {
        val list = o as List<ContentData>
        val request = first as ScheduleRequest
        request.contents = list
        val matching = ArrayList<ContentData>()
        for (data in list) {
            val ids = (second as Ref.ObjectRef<*>).element as Iterable<*>
            val program = data.program
            if (ids.contains(program?.id)) {
                matching.add(data)
            }
        }
        request.matchingContents = matching
    }

    /**
     * After clearing, any method that casts a slot to a non-null type throws.
     */
    fun clear() {
        first = null
        second = null
    }

    /**
     * Reuses the kind 12 buffer after reset and writes: the scheme id, a zero byte, the value
     * (empty when null), a zero byte, the duration and the id as 8-byte big-endian longs, then the
     * raw message data. writeBytes keeps only the low byte of each char. toByteArray returns a
     * copy, so a later reset does not alter earlier results.
     */
    fun encode(message: EventMessage): ByteArray {
        val stream = first as ByteArrayOutputStream
        stream.reset()
        val output = second as DataOutputStream
        try {
            output.writeBytes(message.schemeIdUri)
            output.writeByte(0)
            val value = message.value
            output.writeBytes(value ?: "")
            output.writeByte(0)
            output.writeLong(message.durationMs)
            output.writeLong(message.id)
            output.write(message.messageData)
            output.flush()
            return stream.toByteArray()
        } catch (e: IOException) {
            // Writes go only to memory, so an IOException is wrapped as unchecked instead of
            // declared.
            throw RuntimeException(e)
        }
    }

    // Lazily builds an unmodifiable copy of the backing map.
    @Synchronized
    fun asMap(): Map<*, *> {
        // On the first call the second slot is null for the HashMap constructor branch. The
        // snapshot is cached after that, so later changes to the backing map are not seen, and
        // synchronization means concurrent first calls build only one copy.
        if (second == null) {
            second = Collections.unmodifiableMap(HashMap(first as HashMap<Any?, Any?>))
        }
        return second as Map<*, *>
    }

    override fun get(): Any {
        when (kind) {
            1 -> {
                val connector = (second as Provider<*>).get() as MobiRestConnector
                val guideServices: GuideAPI = connector.guideServices
                return guideServices
            }
            else -> {
                // Every kind except 1 builds the store: the first slot supplies the schema, which
                // must not be null, and the second slot is passed on as the String provider.
                val clock = TimeModule_EventClockFactory.eventClock()
                val otherClock = TimeModule_UptimeClockFactory.uptimeClock()
                val config = EventStoreModule_StoreConfigFactory.storeConfig()
                val schema = (first as Provider<*>).get()
                return SQLiteEventStore_Factory.newInstance(clock, otherClock, config, schema!!, second as Provider<String>)
            }
        }
    }

    override fun onError(e: Throwable) {
        when (kind) {
            9 -> {
                // For kind 9, the first slot is the view model and the second is the string
                // carried into the error.
                Logger2.get().error("ProfileViewModel", "Switch profile Failed from View ModelError: $e")
                (first as ProfileViewModel).switchProfileError.postValue(ProfileSwitchError(second as String, e))
            }
            else -> (second as SingleObserver<Any>).onError(e)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        when (kind) {
            // Kind 9 ignores the subscription. Other kinds swap the disposable into the
            // AtomicReference held in the first slot without disposing the previous one.
            9 -> {}
            else -> DisposableHelper.replace(first as AtomicReference<Disposable>, disposable)
        }
    }

    override fun onSuccess(o: Any) {
        when (kind) {
            9 -> {
                val profile = o as Profile
                Logger2.get().info("ProfileViewModel", "Switch profile Succeeded from View Model")
                (first as ProfileViewModel).switchProfileResult.postValue(profile)
            }
            else -> (second as SingleObserver<Any>).onSuccess(o)
        }
    }

    /**
     * Kind 5 also records the constructing thread in the second slot.
     */
    constructor(first: Any?) {
        kind = 5
        this.first = first
        second = Thread.currentThread()
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 6 leaves both slots null; 7 sets two lists for add; 8 an IntArray of 4 and a
        // StringBuilder; 12 a 512-byte stream wrapped by a DataOutputStream for encode; any other
        // value a HashMap for asMap.
        when (kind) {
            6 -> {}
            7 -> {
                first = ArrayList<Any>()
                second = ArrayList<Any>()
            }
            8 -> {
                first = IntArray(4)
                second = StringBuilder()
            }
            12 -> {
                val stream = ByteArrayOutputStream(512)
                first = stream
                second = DataOutputStream(stream)
            }
            else -> first = HashMap<Any, Any>()
        }
    }

    /**
     * Copies parallel key and value lists into primitive arrays. The values list must be at least
     * as long as the keys, and the entries must be Int and Float or the casts throw.
     */
    constructor(keys: ArrayList<*>, values: ArrayList<*>) {
        kind = 3
        val size = keys.size
        first = IntArray(size)
        second = FloatArray(size)
        for (i in 0 until size) {
            (first as IntArray)[i] = keys[i] as Int
            (second as FloatArray)[i] = values[i] as Float
        }
    }

    /**
     * Two stops: start at fraction 0 and end at 1.
     */
    constructor(start: Int, end: Int) {
        kind = 3
        first = intArrayOf(start, end)
        second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Three evenly spaced stops: 0, 0.5 and 1.
     */
    constructor(start: Int, center: Int, end: Int) {
        kind = 3
        first = intArrayOf(start, center, end)
        second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }
}
