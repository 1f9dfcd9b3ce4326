/*
 * Serves several roles from one class, picked by the constructor that sets kind and target:
 * readable track names built from Resources, ghost-view calls on a ViewGroup's overlay, and a
 * reentrant lock. It also finds a platform ghost-view class by reflection, asks an SNTP server for
 * the current time, and lists supertypes for a depth-first search. Most instance methods cast
 * target to the type their kind stored there, so a method meant for another kind fails with a cast
 * error. The track-name methods turn Format fields into label parts and join the non-empty ones
 * through one resource format string.
 */
package app.content

// These kinds of ContentHandler are copies of library internals that no project code constructs:
// media3-ui's default track name provider (kind 12, over Resources), androidx.transition's ghost
// view support for API 21 (kind 4, over a ViewGroup's overlay), media3's SNTP client, and
// kotlin-reflect's built-ins supertype search, class resolver and storage lock (kind 11). They
// reach obfuscated or internal members no public jar exposes, so this file stays out of the build
// (it is listed in build/excluded-sources.txt).

import app.device.AndroidVersion
import graph.DepthFirstSearch
import javamodel.JavaClassElement
import media.MimeTypeResolver
import storage.LockHandle
import transition.GhostViewApi
import android.content.res.Resources
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import androidx.media3.common.Format
import androidx.media3.ui.R
import androidx.media3.ui.TrackNameProvider
import java.io.IOException
import java.lang.reflect.Method
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.d_2

private class ContentHandlerLibraryKinds : GhostViewApi, TrackNameProvider, DepthFirstSearch.NeighborSource, LockHandle {

    /**
     * Set once by the constructor that was used: 4, 12 or 11.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the overlay, the Resources or the lock, depending on the constructor;
     * queryNtpTimeMillis replaces it with copies of its packet buffer.
     */
    @JvmField
    var target: Any?

    constructor(group: ViewGroup) {
        this.kind = 4
        this.target = group.overlay
    }
    constructor(resources: Resources) {
        this.kind = 12
        this.target = resources
    }
    /**
     * The Int argument is not read; this constructor only selects kind 11 and its lock.
     */
    constructor(ignored: Int) {
        this.kind = 11
        this.target = ReentrantLock()
    }
    companion object {
        /**
         * Kept in the companion, so every instance shares one lookup result.
         */
        @JvmField
        var ghostViewClass: Class<*>? = null

        @JvmField
        var ghostViewLookupDone: Boolean = false

        @JvmField
        var ghostViewSetLookupDone: Boolean = false

        @JvmField
        var ghostViewSetMethod: Method? = null

        @JvmField
        var ghostViewRemoveLookupDone: Boolean = false

        @JvmField
        var ghostViewRemoveMethod: Method? = null

        /**
         * Throws on the first check that fails, checked in this order: leap indicator, mode,
         * stratum, then transmit time. A mode other than 4 or 5 fails, and so does a stratum of 0
         * or one above 15.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun validateSntpResponse(
            leapIndicator: Byte,
            mode: Byte,
            stratum: Int,
            transmitTime: Long
        ) {
            if (leapIndicator.toInt() == 3) { // 3 = UNSYNCHRONIZED
                throw IOException("SNTP: Unsynchronized server")
            }
            if (mode.toInt() != 5 && mode.toInt() != 4) {
                throw IOException("SNTP: Untrusted mode: $mode")
            }
            if (stratum == 0 || stratum > 15) {
                throw IOException("SNTP: Untrusted stratum: $stratum")
            }
            if (transmitTime == 0L) {
                throw IOException("SNTP: Zero transmitTime")
            }
        }

        @JvmStatic
        fun loadGhostViewClass() {
            // The flag is set even when the class is not found, so the lookup runs at most once
            // and ghostViewClass stays null after a failure.
            if (!ghostViewLookupDone) {
                try {
                    ghostViewClass = Class.forName("android.view.GhostView")
                } catch (e: ClassNotFoundException) {
                    Log.i("GhostViewApi21", "Failed to retrieve GhostView class", e)
                }
                ghostViewLookupDone = true
            }
        }

        /**
         * Reads four bytes big-endian as an unsigned 32-bit value. Example: bytes 0x80,0,0,1 give
         * 128 shl 24 plus 1, which is 2147483649.
         */
        @JvmStatic
        fun readUnsignedInt32(offset: Int, b: ByteArray): Long {
            // The >= 128 handling below is needed because byte to int conversion creates a signed int
            val i = b[offset].toInt()
            // Kotlin bytes are signed, so 0xFF arrives as -1; (-1 and 127) + 128 gives back 255.
            val i1 = if (i and 128 == 128) (i and 127) + 128 else i
            val i2 = b[offset + 1].toInt()
            val i3 = if (i2 and 128 == 128) (i2 and 127) + 128 else i2
            val i4 = b[offset + 2].toInt()
            val i5 = if (i4 and 128 == 128) (i4 and 127) + 128 else i4
            val i6 = b[offset + 3].toInt()
            val i7 = if (i6 and 128 == 128) (i6 and 127) + 128 else i6
            return (i1.toLong() shl 24) + (i3.toLong() shl 16) + (i5.toLong() shl 8) + i7
        }

        @JvmStatic
        fun readNtpTimestampMillis(offset: Int, b: ByteArray): Long {
            // An NTP timestamp is 32 bits of seconds followed by 32 bits of binary fraction, read
            // at offset and offset + 4.
            val secs = readUnsignedInt32(offset, b)
            val fraction = readUnsignedInt32(offset + 4, b)
            // An all-zero timestamp returns 0 and is not turned into a negative Unix time.
            if (secs == 0L && fraction == 0L) {
                return 0L
            }
            // 2208988800 seconds lie between the NTP epoch (1900) and the Unix epoch (1970)
            return (secs - 2208988800L) * 1000L + (fraction * 1000L) / 0x100000000L
        }
    }
    /**
     * For each element of the current descriptor's j().n() list, follows L0().a()?.a(). Results
     * that are not d_2 are dropped, and so is a null from the customizer's f, so the search sees
     * only resolved neighbors.
     */
    override fun neighborsOf(current: Any?): Iterable<Any?> {
        val currentDescriptor = current as d_2
        val jvmBuiltInsCustomizer = target as JvmBuiltInsCustomizer;val superDescriptors =
            currentDescriptor.j().n()
        return superDescriptors.mapNotNull { superType ->
            (superType.L0().a()?.a() as? d_2)?.let { superClass ->
                jvmBuiltInsCustomizer.f(superClass)
            }
        }
    }
    override fun getTrackName(format: Format): String {
        val trackType = MimeTypeResolver.trackTypeOf(format.sampleMimeType)
        val channelCount = format.channelCount
        val height = format.height
        val width = format.width
        // Falls back in order when the sample MIME type gives no track type: codecs of a video
        // type give 2, codecs of an audio type give 1. With neither, a format with no width and no
        // height is 1 if it has a channel count or sample rate, else -1; any format with a width
        // or height is 2.
        var trackType2 =
            if (trackType != -1)
                trackType
            else
                if (MimeTypeResolver.videoMimeTypeOf(format.codecs) != null)
                    2
                else
                    if (MimeTypeResolver.audioMimeTypeOf(format.codecs) != null)
                        1
                    else
                        if (width == -1 && height == -1)
                            if (channelCount == -1 && format.sampleRate == -1)
                                -1
                            else
                                1
                        else
                            2
        // Type 2 joins role flags, resolution and bitrate, type 1 joins language, channel layout
        // and bitrate, and any other type gets only the language label. Bitrate is shown in
        // millions, so 2500000 becomes 2.5.
        val resources = target as Resources;return if (trackType2 == 2) {
            joinNonEmpty(
                describeRoleFlagsLabel(format),
                if (width != -1 && height != -1) resources.getString(
                    R.string.exo_track_resolution,
                    width,
                    height
                ) else "",
                if (format.bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    format.bitrate.toFloat() / 1000000.0f
                ) else ""
            )
        } else if (trackType2 == 1) {
            joinNonEmpty(
                describeLanguageLabel(format),
                if (channelCount != -1 && channelCount >= 1) when (channelCount) {
                    1 -> resources.getString(R.string.exo_track_mono)
                    2 -> resources.getString(R.string.exo_track_stereo)
                    // Both 6 and 7 channels are shown with the 5.1 surround string.
                    6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
                    8 -> resources.getString(R.string.exo_track_surround_7_point_1)
                    else -> resources.getString(R.string.exo_track_surround)
                } else "",
                if (format.bitrate != -1) resources.getString(
                    R.string.exo_track_bitrate,
                    format.bitrate.toFloat() / 1000000.0f
                ) else ""
            )
        } else {
            describeLanguageLabel(format)
        }.ifEmpty {
            val language = format.language
            if (language != null && language.trim { it <= ' ' }.isNotEmpty()) resources.getString(R.string.exo_track_unknown_name, language) else resources.getString(R.string.exo_track_unknown)
        }
    }

    override fun reserveEndViewTransition(group: ViewGroup, view: View) {
        // Nothing to reserve.
    }
    fun describeLanguageLabel(format: Format): String {
        val language = format.language
        var displayName: String
        // Skips an empty language and "und"; those fall through to the role label and then to
        // format.label.
        if (!TextUtils.isEmpty(language) && "und" != language) {
            val sdkInt = AndroidVersion.sdkInt
            val locale = if (sdkInt >= 21) Locale.forLanguageTag(language) else Locale(language)
            val displayLocale = if (sdkInt >= 24) Locale.getDefault(Locale.Category.DISPLAY) else Locale.getDefault()
            displayName = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayName)) {
                try {
                    // Upper-cases the first code point only, so a surrogate pair stays whole; for
                    // example "español" becomes "Español".
                    val offset = displayName.offsetByCodePoints(0, 1)
                    displayName = displayName.substring(0, offset).uppercase(displayLocale) + displayName.substring(offset)
                } catch (e: IndexOutOfBoundsException) {
                    // Keep the name without capitalization.
                }
            } else {
                displayName = ""
            }
        } else {
            displayName = ""
        }
        var label = joinNonEmpty(displayName, describeRoleFlagsLabel(format))
        if (TextUtils.isEmpty(label)) {
            val formatLabel = format.label
            label = if (!TextUtils.isEmpty(formatLabel)) formatLabel else ""
        }
        return label
    }

    fun describeRoleFlagsLabel(format: Format): String {
        val resources = target as Resources
        var label = if ((format.roleFlags and 2) != 0) resources.getString(R.string.exo_track_role_alternate) else ""
        val roleFlags = format.roleFlags
        if ((roleFlags and 4) != 0) label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_supplementary))
        if ((roleFlags and 8) != 0) label = joinNonEmpty(label, resources.getString(R.string.exo_track_role_commentary))
        // Each set bit adds its role string in the order alternate, supplementary, commentary,
        // closed captions. The closed-captions string is added when either bit of the 1088 mask is
        // set.
        return if ((roleFlags and 1088) != 0) joinNonEmpty(label, resources.getString(R.string.exo_track_role_closed_captions)) else label
    }
    /**
     * Skips empty items and folds the rest pairwise through exo_item_list: a, "", b, c gives
     * item_list(item_list(a, b), c), and no non-empty items give "".
     */
    fun joinNonEmpty(vararg items: String): String {
        var str = ""
        for (item in items) {
            if (item.isNotEmpty()) {
                str = if (TextUtils.isEmpty(str)) item else (target as Resources).getString(
                    R.string.exo_item_list,
                    str as Any?,
                    item as Any?
                )
            }
        }
        return str
    }

    /**
     * With kind 11 this locks the ReentrantLock made in the constructor; each lock needs a
     * matching unlock from the same thread.
     */
    override fun lock() {
        (target as Lock).lock()
    }

    @Throws(IOException::class)
    fun queryNtpTimeMillis(): Long {
        var socket: DatagramSocket? = null
        try {
            // A receive that gets no reply within 1000 ms throws, and the finally block still
            // closes the socket.
            socket = DatagramSocket().apply { soTimeout = 1000 }

            val networkAddress = InetAddress.getByName("pool.ntp.org")
            val buffer = ByteArray(48)
            target = buffer.clone()
            val packet = DatagramPacket(buffer, buffer.size, networkAddress, 123)
            // LI = 0, version 3, mode 3 (client)
            buffer[0] = 27

            // The wall-clock time is the origin of the request, and the elapsed-realtime mark
            // measures the round trip without wall-clock jumps.
            val currentTimeMillis = System.currentTimeMillis()
            val elapsedAtRequest = SystemClock.elapsedRealtime()
            if (currentTimeMillis == 0L) {
                Arrays.fill(buffer, 40, 48, 0.toByte())
            } else {
                val currentTimeSeconds = currentTimeMillis / 1000L
                val millisRemainder = currentTimeMillis - currentTimeSeconds * 1000L

                val ntpSeconds = currentTimeSeconds + 2208988800L
                buffer[40] = (ntpSeconds shr 24).toByte()
                buffer[41] = (ntpSeconds shr 16).toByte()
                buffer[42] = (ntpSeconds shr 8).toByte()
                buffer[43] = ntpSeconds.toByte()

                // Turns milliseconds into a 32-bit binary fraction: 500 ms gives 2147483648. Only
                // its top three bytes are sent; the last byte is random.
                val fraction = millisRemainder * 4294967296L / 1000L
                buffer[44] = (fraction shr 24).toByte()
                buffer[45] = (fraction shr 16).toByte()
                buffer[46] = (fraction shr 8).toByte()
                buffer[47] = (Math.random() * 255.0).toInt().toByte()
            }

            socket.send(packet)
            socket.receive(DatagramPacket(buffer, buffer.size))

            // The local time at reply: the request's wall-clock time plus the elapsed round trip.
            val responseTimeMillis = SystemClock.elapsedRealtime() - elapsedAtRequest + currentTimeMillis

            // Extract response time
            target = buffer.clone()
            val header = buffer[0].toInt()
            val stratum = buffer[1].toInt() and 0xff
            // The origin timestamp in the reply is compared with the server's receive time to get
            // the first half of the offset.
            val originTimeMillis = readNtpTimestampMillis(24, buffer)
            val receiveTimeMillis = readNtpTimestampMillis(32, buffer)
            val transmitTimeMillis = readNtpTimestampMillis(40, buffer)
            validateSntpResponse(
                (header shr 6 and 3).toByte(),
                (header and 7).toByte(),
                stratum,
                transmitTimeMillis
            )
            val receiveOffsetMillis = receiveTimeMillis - originTimeMillis
            val transmitOffsetMillis = transmitTimeMillis - responseTimeMillis
            // Averages the two one-way offsets. Example: origin 1000, server receive 1100, server
            // transmit 1100 and local response 1020 give offsets 100 and 80, so the offset is 90
            // and the result is 1110.
            val offsetMillis = (transmitOffsetMillis + receiveOffsetMillis) / 2L
            socket.close()
            return responseTimeMillis + offsetMillis
        } finally {
            socket?.close()
        }
    }
    fun resolveDescriptor(classElement: JavaClassElement): d_2? {
        // A null target throws the lateinit-style exception; a non-null target of another type
        // fails the cast instead.
        val resolver = target as ComponentHolder?
            ?: throw UninitializedPropertyAccessException("lateinit property resolver has not been initialized")
        return resolver.resolveClass(classElement)
    }
    override fun setVisibility(visibility: Int) {
        (target as View).visibility = visibility
    }
    /**
     * Must follow a lock call by the same thread; ReentrantLock throws
     * IllegalMonitorStateException otherwise.
     */
    override fun unlock() {
        (target as Lock).unlock()
    }
}
