/*
 * Gathers unrelated helpers used across the app. Instances act both as a provider, returning a
 * settings object chosen by kind, and as an observer of boolean recents API calls that counts
 * RecentsManager.pendingCalls down and releases RecentsManager.latch once the last call returns.
 * The view helpers reach a non-public View method and field through reflection, caching each
 * lookup in companion fields shared by every instance. The remaining static helpers stand on their
 * own: FlatBuffers and Opus byte handling, argument checks, permission and network probing,
 * combinatorics, list helpers, featured-content selection, file sizes and Material elevation
 * updates.
 */
package app.dispatch

import io.reactivex.rxjava3.core.SingleObserver
import com.symerex.client.connect.core.util.MediaUtils
import android.app.AppOpsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Binder
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.view.ViewCompat
import app.connect.factories.AppDependencies
import app.connect.factories.NetworkModule
import app.personalization.RecentEntry
import com.google.common.base.Predicate
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.blackout.BlackoutSettings
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.mediaengine.policy.NetworkType
import com.symerex.client.rest.MobiRestSettings
import io.objectbox.Property
import io.objectbox.flatbuffers.FlatBufferBuilder
import io.objectbox.query.QueryBuilder
import app.tasks.ActivityNavigator
import io.reactivex.rxjava3.disposables.Disposable
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.AbstractCollection
import java.util.Collections
import java.util.NoSuchElementException
import java.util.Objects
import java.util.WeakHashMap
import javax.inject.Provider
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttSecurityException

/**
 * One instance serves one role, picked by kind: get reads kind, while the observer callbacks
 * ignore it and only touch RecentsManager state.
 */
class AppUtils : Provider<Any>, SingleObserver<Boolean> {
  /**
   * Read only by get: 2 selects the HTTP settings, and any other value selects a BlackoutSettings.
   */
  val kind: Int
  constructor(kind: Int) {
    this.kind = kind
  }
  /**
   * The first argument is accepted but neither stored nor used; only kind is kept.
   */
  constructor(any: Any?, kind: Int) : this(kind)

  /**
   * A failed call still counts as returned, so whoever waits on the latch is released even when
   * some recents calls fail. pendingCalls must be set to the number of outstanding calls before
   * they start. The count > 0 check leaves an already released latch alone.
   */
  override fun onError(e: Throwable) {
      Logger2.getInstance().error("t", "Error while using recents API: ${e.message}")
      RecentsManager.pendingCalls--
      if (RecentsManager.pendingCalls == 0) { // all recent API calls have returned
          RecentsManager.latch?.apply { if (count > 0) countDown() }
      }
  }

  /**
   * The disposable is dropped, so nothing here can cancel the call.
   */
  override fun onSubscribe(subscription: Disposable) {}

  /**
   * Mirrors onError: the result value is ignored, and only the number of outstanding calls
   * matters. When that number reaches 0, the latch is counted down once if it still has a count.
   */
  override fun onSuccess(result: Boolean) {
      Logger2.getInstance().info("t", "Recents API call - Success")
      RecentsManager.pendingCalls--
      if (RecentsManager.pendingCalls == 0) { // all recent API calls have returned
          RecentsManager.latch?.apply { if (count > 0) countDown() }
      }
  }

  /**
   * For kind 2, checkNotNull throws NullPointerException if the network module yields null, so
   * callers never receive null. Every other kind gets a new BlackoutSettings(0) on each call.
   */
  override fun get(): Any {
      when (kind) {
          2 -> {
              val settings: MobiRestSettings = NetworkModule.provideHttpSettings()
              com.google.common.base.Preconditions.checkNotNull(settings)
              return settings
          }
          else -> return BlackoutSettings(0)
      }
  }

  /**
   * The lookup runs only once across all instances. frameMethodLooked is set even when the method
   * is missing, so later calls skip the lookup and then do nothing. An IllegalAccessException is
   * ignored, while an exception thrown inside setFrame is rethrown as a RuntimeException wrapping
   * its cause.
   */
  fun setFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) {
      if (!frameMethodLooked) {
          try {
              setFrameMethod = View::class.java.getDeclaredMethod(
                  "setFrame",
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType
              )
              // setFrame is not public, so without this invoke would throw IllegalAccessException,
              // which the catch below swallows.
              setFrameMethod!!.isAccessible = true
          } catch (e: NoSuchMethodException) {
              Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e)
          }
          frameMethodLooked = true
      }
      val method = setFrameMethod
      if (method != null) {
          try {
              method.invoke(view, left, top, right, bottom)
          } catch (e: IllegalAccessException) {
          } catch (e: InvocationTargetException) {
              throw RuntimeException(e.cause)
          }
      }
  }

  /**
   * Uses the same one-time, cached lookup as setFrame: viewFlagsLooked stops retries after a
   * failed lookup, and from then on the call does nothing.
   */
  fun setVisibilityFlag(view: View, visibility: Int) {
      if (!viewFlagsLooked) {
          try {
              mViewFlagsField = View::class.java.getDeclaredField("mViewFlags")
              mViewFlagsField!!.isAccessible = true
          } catch (e: NoSuchFieldException) {
              Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
          }
          viewFlagsLooked = true
      }
      mViewFlagsField?.let {
          // visibility is expected to be 0, 4 or 8 (View's VISIBLE, INVISIBLE, GONE); any other
          // bits in it would be ORed into the flags unmasked. Example: flags 0x4 with visibility
          // 0x8 give (0x4 and not 0xC) or 0x8 = 0x8.
          try {
              // replaces the visibility bits (mask 0xC) of the view's flags
              it.setInt(view, (it.getInt(view) and 12.inv()) or visibility)
          } catch (e: IllegalAccessException) {
          }
      }
  }

  companion object {
    /**
     * Becomes true once the setFrame lookup has been tried, whether or not it found the method.
     */
    @JvmField
    var frameMethodLooked: Boolean = false
    /**
     * Stays null when the field lookup failed, and setVisibilityFlag then does nothing.
     */
    @JvmField
    var mViewFlagsField: Field? = null
    /**
     * Stays null when the method lookup failed, and setFrame then does nothing.
     */
    @JvmField
    var setFrameMethod: Method? = null
    @JvmField
    var viewFlagsLooked: Boolean = false

    /** Same as [ClientUtils.isSoftDeleteEnabled]: deletes go to the recoverable soft-delete state. */
    @JvmStatic
    fun isSoftDeleteEnabled(): Boolean = ClientUtils.isSoftDeleteEnabled

    /**
     * Whether recordings marked delete_on_hold are kept out of the pending lists; like soft
     * delete, it needs the recording enhancements APIs.
     */
    @JvmStatic
    fun isDeleteOnHoldEnabled(): Boolean = ClientUtils.supportsRecordingEnhancements()
        && AppManager.appDependencies.getClientConfig().getBoolean("enable_delete_on_hold")

    /** Whether a series' locally scheduled episodes are refreshed when the series changes. */
    @JvmStatic
    fun isEpisodeRefreshEnabled(): Boolean =
        AppManager.appDependencies.getClientConfig().getBoolean("enable_episode_refresh")

    /** Whether the winter Olympics menu is on now: same as [ClientUtils.isWinterOlympicsActive]. */
    @JvmStatic
    fun isWinterOlympicsEnabled(): Boolean = ClientUtils.isWinterOlympicsActive

    /**
     * The deeplink the winter Olympics button opens, from the "winter_olympics_menu" config; it
     * holds a {scheme} placeholder for the app's scheme, and is "" when not configured.
     */
    @JvmStatic
    fun getWinterOlympicsDeeplink(): String =
        AppManager.appDependencies.getClientConfig().getJSONObject("winter_olympics_menu").optString("deeplink", "")

    /**
     * Writes a 16-byte, 8-aligned struct into the builder. FlatBuffers fills its buffer back to
     * front, so the long written first ends up last: the struct reads as id as a 4-byte int at
     * offset 0, four zero padding bytes, then the timestamp at offset 8. id is narrowed with
     * toInt, so only its low 32 bits are kept. The return value is the struct's offset in the
     * builder.
     */
    @JvmStatic
    fun addTimestamp(builder: FlatBufferBuilder, id: Long, timestamp: Long): Int {
        builder.prep(8, 16)
        builder.putLong(timestamp)
        for (padding in 0 until 4) {
            builder.putByte(0.toByte())
        }
        builder.putInt(id.toInt())
        return builder.offset()
    }

    /**
     * Computes C(n, k) in Int arithmetic. It multiplies n, n-1, ... down to just above the larger
     * of k and n-k, and divides by 1, 2, ... up to the smaller one as it goes. Dividing after each
     * multiplication keeps values small, and every division is exact because a product of j
     * consecutive integers is divisible by j!. Example: binomial(5, 2) has smaller 2 and larger 3,
     * so 5/1 = 5, then 5*4/2 = 10, and the loop stops at 3. Expects 0 <= k <= n, with products
     * that fit in an Int.
     */
    @JvmStatic
    fun binomial(n: Int, k: Int): Int {
        var remaining = n
        var smaller = n - k
        var larger = k
        if (smaller > larger) {
            val swap = smaller
            smaller = larger
            larger = swap
        }
        var result = 1
        var divisor = 1
        while (remaining > larger) {
            result *= remaining
            if (divisor <= smaller) {
                result /= divisor
                divisor++
            }
            remaining--
        }
        while (divisor <= smaller) {
            result /= divisor
            divisor++
        }
        return result
    }

    /**
     * Builds a path string that starts with "$". Entries of type 1 or 2 add "[index]" from
     * pathIndices. Types 3 to 5 add "." followed by the name, or just "." when the name is null,
     * and any other type adds nothing. Only the first depth entries are read, so all three arrays
     * need at least depth items. Example: depth 2, types [1, 3], indices [0, 0] and names [null,
     * "id"] give "$[0].id".
     */
    @JvmStatic
    fun buildPathString(depth: Int, pathTypes: IntArray, pathNames: Array<String?>, pathIndices: IntArray): String {
        val sb = java.lang.StringBuilder("$")
        var index = 0
        while (index < depth) {
            when (pathTypes[index]) {
                1, 2 -> {
                    sb.append('[')
                    sb.append(pathIndices[index])
                    sb.append(']')
                }
                3, 4, 5 -> {
                    sb.append('.')
                    pathNames[index]?.apply { sb.append(this) }
                }
            }
            index++
        }
        return sb.toString()
    }

    /**
     * Throws IllegalArgumentException naming the argument for any negative value; zero passes.
     */
    @JvmStatic
    fun checkNonNegativeInt(value: Int, name: String?) {
        if (value < 0) {
            throw java.lang.IllegalArgumentException(name + " cannot be negative but was: " + value)
        }
    }

    /**
     * Same rule as checkNonNegativeInt, for longs, with a differently worded message.
     */
    @JvmStatic
    fun checkNonNegativeLong(value: Long, name: String?) {
        if (value < 0) {
            throw java.lang.IllegalArgumentException("$name ($value) must be >= 0")
        }
    }

    // 0 when granted, -1 when the permission is denied, -2 when its app op is denied
    @JvmStatic
    fun checkOpPermission(context: Context, permission: String): Int {
        val myPid: Int = android.os.Process.myPid()
        val myUid: Int = android.os.Process.myUid()
        var opPackageName: String? = context.packageName
        // context.checkPermission returns -1 (PackageManager.PERMISSION_DENIED) when the
        // permission is denied, and result then stays -1 through to the return.
        val checkPermission: Int = context.checkPermission(permission, myPid, myUid)
        var result = -1
        if (checkPermission != -1) {
            val sdkInt = Build.VERSION.SDK_INT
            // permissionToOp exists only from API 23. A permission with no app op, or any
            // permission below API 23, is decided by the runtime check alone and yields 0.
            val permissionToOp: String? =
                if (sdkInt >= 23) AppOpsManager.permissionToOp(permission) else null
            if (permissionToOp != null) {
                // opPackageName starts as the context's package name. Only when that is null is
                // the first package registered for this uid used, and if the uid has none the
                // method reports -1.
                if (opPackageName == null) {
                    val packageNames = context.packageManager.getPackagesForUid(myUid)
                    if (packageNames == null || packageNames.size <= 0) {
                        return result
                    }
                    opPackageName = packageNames[0]
                }
                val currentUid = android.os.Process.myUid()
                val currentPackageName = context.packageName
                var mode = 1
                // For this app's own uid and package on API 29+, the op is checked first for the
                // binder calling uid and, if that is allowed, again for this uid and the context's
                // op package, without noting the access. Mode 0 is AppOpsManager.MODE_ALLOWED.
                if (currentUid == myUid && Objects.equals(currentPackageName, opPackageName)) {
                    if (sdkInt >= 29) {
                        val appOpsManager: AppOpsManager = context.getSystemService(AppOpsManager::class.java)
                        mode = appOpsManager.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), opPackageName)
                        if (mode == 0) {
                            mode = appOpsManager.checkOpNoThrow(permissionToOp, myUid, context.opPackageName)
                        }
                    } else if (sdkInt >= 23) {
                        // On API 23 to 28, the op is noted as a proxy op for opPackageName, which
                        // records the access as well as checking it.
                        mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(permissionToOp, opPackageName)
                    }
                } else if (sdkInt >= 23) {
                    mode = context.getSystemService(AppOpsManager::class.java).noteProxyOpNoThrow(permissionToOp, opPackageName)
                }
                // Any mode other than allowed, such as ignored or errored, is reported as -2 even
                // though the runtime permission itself is granted.
                if (mode != 0) {
                    return -2
                }
            }
            result = 0
        }
        return result
    }

    /**
     * A null source is a no-op. Only IOException is swallowed, so runtime exceptions from close
     * still propagate.
     */
    @JvmStatic
    fun closeQuietly(source: Closeable?) {
        if (source != null) {
            try {
                source.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Reason codes 4 and 5 produce MqttSecurityException, a subclass of MqttException, so callers
     * can still catch the broader type; every other code gives a plain MqttException.
     */
    @JvmStatic
    fun createMqttException(reasonCode: Int): MqttException {
        if (reasonCode != 4 && reasonCode != 5) {
            return MqttException(reasonCode)
        }
        return MqttSecurityException(reasonCode)
    }

    /**
     * Returns three buffers: the header unchanged, the pre-skip as a nanosecond long, and a fixed
     * 80,000,000 value; both longs are in native byte order. Example: pre-skip bytes 0x38, 0x01
     * give 312 samples, and 312 * 1,000,000,000 / 48,000 = 6,500,000 ns. The header must be at
     * least 12 bytes long, or the indexing throws.
     */
    @JvmStatic
    fun createOpusCodecConfig(header: ByteArray): ArrayList<ByteArray> {
        // pre-skip (little endian, bytes 10-11) converted from 48 kHz samples to nanoseconds
        val preSkipNs: Long = (((header[11].toInt() and 0xff) shl 8) or (header[10].toInt() and 0xff)) * 1000000000L / 48000L
        val arrayList = java.util.ArrayList<ByteArray>(3)
        arrayList.add(header)
        arrayList.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(preSkipNs).array())
        arrayList.add(ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(80000000L).array())
        return arrayList
    }

    @JvmStatic
    fun createReaderForType(type: Int): CornerTreatment {
        // Unknown types fall back to RoundedCornerTreatment.
        return when (type) {
            0 -> RoundedCornerTreatment()
            1 -> CutCornerTreatment()
            else -> RoundedCornerTreatment()
        }
    }

    /**
     * Computes the distance in double through Math.hypot, which avoids overflow in the squares,
     * then narrows it to Float.
     */
    @JvmStatic
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
    }

    /**
     * Returns the largest distance from (x, y) to the corners of a width-by-height box anchored at
     * the origin. The top-left distance is kept only when it is strictly larger than all three
     * others; otherwise the largest of the rest wins, with ties going to the corner tested later.
     * Example: from (0, 0) in a 3 by 4 box the distances are 0, 3, 5 and 4, so 5 is returned.
     */
    @JvmStatic
    fun distanceToFurthestCorner(x: Float, y: Float, width: Float, height: Float): Float {
        var furthest = distance(x, y, 0.0f, 0.0f)
        val topRight = distance(x, y, width, 0.0f)
        val bottomRight = distance(x, y, width, height)
        val bottomLeft = distance(x, y, 0.0f, height)
        if (!(furthest > topRight) || !(furthest > bottomRight) || !(furthest > bottomLeft)) {
            furthest = if (topRight > bottomRight && topRight > bottomLeft) {
                topRight
            } else if (bottomRight > bottomLeft) {
                bottomRight
            } else {
                bottomLeft
            }
        }
        return furthest
    }

    /**
     * Uses the legacy ConnectivityManager type values: 1 Wi-Fi, 9 Ethernet, 6 WiMAX, and 0 mobile,
     * which is split further by TelephonyManager subtype. With no active network, a network
     * neither connected nor connecting, or any other type, the result stays DEFAULT.
     */
    @JvmStatic
    fun getNetworkType(context: Context): NetworkType? {
        var networkType = NetworkType.DEFAULT
        val networkInfo: NetworkInfo? = (context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            val type = networkInfo.type
            if (type == 1) {
                networkType = NetworkType.WIFI
            } else if (type == 9) {
                networkType = NetworkType.ETH
            } else if (type == 0) {
                val subtype = networkInfo.subtype
                // Mobile subtypes 4, 5, 6, 7, 12 and 14 are the CDMA, EVDO, 1xRTT and eHRPD
                // families, and 13 is LTE. The seven listed below are the GPRS, EDGE, UMTS and
                // HSPA variants and map to GSM; any other subtype is UNKNOWN.
                if (subtype == 4 || subtype == 7 || subtype == 5 || subtype == 6 || subtype == 12 || subtype == 14) {
                    networkType = NetworkType.CDMA
                } else if (subtype != 13) {
                    when (subtype) {
                        1, 2, 8, 3, 10, 9, 15 -> {
                            networkType = NetworkType.GSM
                        }
                        else -> {
                            networkType = NetworkType.UNKNOWN
                        }
                    }
                } else {
                    networkType = NetworkType.LTE
                }
            } else if (type == 6) {
                networkType = NetworkType.WIMAX
            }
        }
        return networkType
    }

    // frame count from the TOC byte (and the frame count byte) times the frame duration of its config
    @JvmStatic
    fun getOpusPacketDurationUs(toc: Byte, frameCountByte: Byte): Long {
        val tocValue = toc.toInt() and 0xff
        val frameCountCode = toc.toInt() and 3
        // The low two TOC bits are the frame count code: 0 means one frame, 1 and 2 mean two
        // frames, and 3 takes the count from the low six bits of the next byte.
        val frames: Int = if (frameCountCode != 0) {
            if (frameCountCode == 1 || frameCountCode == 2) 2 else frameCountByte.toInt() and 0x3f
        } else {
            1
        }
        // The top five bits are the config. Configs 16 to 31 use 2.5 ms shifted by the low two
        // bits (2.5 to 20 ms), 12 to 15 use 10 or 20 ms from the lowest bit, and 0 to 11 use 10,
        // 20 or 40 ms, or 60 ms when the low bits are 3. Example: TOC 0x78 is config 15 with code
        // 0, so one frame of 20,000 us.
        val config = tocValue shr 3
        val size = config and 3
        val frameDuration: Int = if (config >= 16) {
            2500 shl size
        } else if (config >= 12) {
            10000 shl (config and 1)
        } else if (size == 3) {
            60000
        } else {
            10000 shl size
        }
        return frames.toLong() * frameDuration
    }

    /**
     * Kotlin's hashCode on a null receiver yields 0, so a null obj adds nothing beyond 37 * hash.
     * Example: hashCombine(1, "a") is 97 + 37 = 134. Overflow wraps, as usual for hash values.
     */
    @JvmStatic
    fun hashCombine(hash: Int, obj: Any?): Int {
        return obj.hashCode() + hash * 37
    }

    /**
     * Alternates characters, starting with str. str must be the same length as str2 or exactly one
     * longer; otherwise IllegalArgumentException is thrown. Example: "ace" and "bd" give "abcde",
     * and two empty strings give "".
     */
    @JvmStatic
    fun interleave(str: String, str2: String): String {
        val length = str.length - str2.length
        if (length < 0 || length > 1) {
            throw java.lang.IllegalArgumentException("Invalid input received")
        }
        val builder =
            java.lang.StringBuilder(str.length + str2.length)
        for (index in 0 until str.length) {
            builder.append(str[index])
            if (str2.length > index) {
                builder.append(str2[index])
            }
        }
        return builder.toString()
    }

    /**
     * For each element but the last, it counts the patterns with the same element count and total
     * width that first differ at that element by having a smaller width, and sums those counts.
     * binomial(left - 1, free) counts the ways to split the remaining width into slots - 1
     * positive widths. Patterns with any width above maxWidth are subtracted. With noNarrow, while
     * no element so far is 1 wide, patterns whose remaining widths are all at least 2 are
     * subtracted too. Example: widths [2, 1] with maxWidth 8 give 1.
     */
    @JvmStatic
    fun countPartitionsLimited(widths: IntArray, maxWidth: Int, noNarrow: Boolean): Int {
        var remaining = widths.sum()
        val count = widths.size
        var total = 0
        // An element's bit is set while it is tried at width 1 and cleared after, so it stays set
        // only for elements actually 1 wide; narrowMask is therefore 0 only when no element up to
        // here, trial included, is 1 wide.
        var narrowMask = 0
        for (index in 0 until count - 1) {
            val bit = 1 shl index
            narrowMask = bit or narrowMask
            var width = 1
            while (width < widths[index]) {
                val left = remaining - width
                val slots = count - index
                val free = slots - 2
                var value = binomial(left - 1, free)
                if (noNarrow && narrowMask == 0) {
                    val needed = slots - 1
                    // Subtracts only when left >= 2 * (slots - 1), the least width that lets every
                    // remaining element be at least 2; binomial(left - slots, free) counts exactly
                    // those patterns.
                    if (left - needed >= needed) {
                        value -= binomial(left - slots, free)
                    }
                }
                if (slots - 1 > 1) {
                    var size = left - free
                    var excess = 0
                    // For each oversized width of one remaining element, binomial(left - size - 1,
                    // slots - 3) counts how the others share the rest. The sum is multiplied by
                    // the count - 1 - index positions that element could hold. With one remaining
                    // element, it alone is too wide when left > maxWidth, which removes one
                    // pattern.
                    while (size > maxWidth) {
                        excess += binomial(left - size - 1, slots - 3)
                        size--
                    }
                    value -= excess * (count - 1 - index)
                } else if (left > maxWidth) {
                    value--
                }
                total += value
                width++
                narrowMask = bit.inv() and narrowMask
            }
            // After the loop, width equals widths[index], so remaining becomes the width still
            // left for later elements.
            remaining -= width
        }
        return total
    }

    /**
     * Returns the first element in iteration order, or defaultValue when the collection is empty.
     * The default is a String, but a found element may be of any type.
     */
    @JvmStatic
    fun firstOrDefault(collection: AbstractCollection<*>, defaultValue: String): Any? {
        val iterator = collection.iterator()
        return if (iterator.hasNext()) iterator.next() else defaultValue
    }

    /**
     * A list is answered by index in one step, and any other iterable is walked to its end. An
     * empty list throws NoSuchElementException directly; an empty non-list iterable throws it from
     * its iterator's next, under the Iterator contract.
     */
    @JvmStatic
    fun last(iterable: Iterable<*>): Any? {
        if (iterable is List<*>) {
            if (iterable.isEmpty()) {
                throw java.util.NoSuchElementException()
            }
            return iterable[iterable.size - 1]
        }
        val it = iterable.iterator()
        var next: Any?
        do {
            next = it.next()
        } while (it.hasNext())
        return next
    }

    // drops matching elements after the end index, then every element in [start, end)
    @JvmStatic
    fun <T> removeMatching(list: MutableList<T>, predicate: Predicate<in T>, start: Int, end: Int) {
        // Both loops go from high index to low, so each removal leaves the indices still to be
        // visited in place. Requires 0 <= start <= end <= list.size.
        for (index in list.size - 1 downTo end + 1) {
            if (predicate.apply(list[index])) {
                list.removeAt(index)
            }
        }
        for (index in end - 1 downTo start) {
            list.removeAt(index)
        }
    }

    /**
     * Picks up to five featured items, in this order: a VOD item, a playable recording, a channel,
     * a program, and an available complete or partial recording. A category with nothing to pick
     * adds nothing. For the first three, the item with the newest recents entry (largest
     * creation_time) wins, matched by ref_id against refId. Only without such an entry does each
     * category fall back to its own rule. The recents cache is read once for all categories.
     */
    @JvmStatic
    fun selectFeaturedContent(sharedRefAssets: List<ContentData>): ArrayList<ContentData> {

        val arrayList = java.util.ArrayList<ContentData>()
        val lastWatchedAssetsRecents: List<RecentEntry> =
            RecentsManager.store.getCached()
        val filter = sharedRefAssets.filter { it.isVod() }
        var contentData: ContentData?
        if (!filter.isEmpty()) {
            val arrayList2 = java.util.ArrayList<RecentEntry>()
            for (data in filter) {
                for (entry in lastWatchedAssetsRecents) {
                    if (entry.item.ref_id == data.refId) {
                        arrayList2.add(entry)
                    }
                }
            }
            val lastWatchedAssetsRecent = arrayList2.maxByOrNull { it.item.creation_time }
            if (lastWatchedAssetsRecent == null) {
                contentData = null
                // When no VOD item was watched, media classes are tried in
                // MediaConstants.mediaClasses order, taking the first VOD item that carries a
                // supported class. If none qualify, the first VOD item is used.
                for (mediaClass in MediaConstants.mediaClasses) {
                    contentData = filter.firstOrNull { data ->
                        data.vod?.media?.firstOrNull { media ->
                            media.media_class == mediaClass && MediaUtils.isSupportedMediaClass(mediaClass)
                        } != null
                    }
                    if (contentData != null) {
                        break
                    }
                }
                if (contentData == null) {
                    contentData = filter[0]
                }
            } else {
                val s = lastWatchedAssetsRecent.item?.ref_id
                contentData = filter.firstOrNull { x -> x.refId == s }
            }
        } else {
            contentData = null
        }
        if (contentData != null) {
            arrayList.add(contentData)
        }

        val filter2 = sharedRefAssets.filter { it.recording != null && RecordingUtils.canPlay(it) }
        val contentData2: ContentData?
        if (!filter2.isEmpty()) {
            val arrayList3 = java.util.ArrayList<RecentEntry>()
            for (data in filter2) {
                for (entry in lastWatchedAssetsRecents) {
                    if (entry.item.ref_id == data.refId) {
                        arrayList3.add(entry)
                    }
                }
            }
            val lastWatchedAssetsRecent2 = arrayList3.maxByOrNull { it.item.creation_time }
            // When no recording was watched, a single active recording is taken. With zero or
            // several active recordings, the one with the latest recording_start_time is used, the
            // first such on ties.
            contentData2 = if (lastWatchedAssetsRecent2 == null) {
                val filter3 = filter2.filter { RecordingUtils.isActive(it.recording) }
                if (filter3.size == 1) {
                    filter2.filter { RecordingUtils.isActive(it.recording) }.first()
                } else {
                    filter2.maxByOrNull { it.recording.recording_start_time }
                }
            } else {
                val s2 = lastWatchedAssetsRecent2.item?.ref_id
                filter2.firstOrNull { x -> x.refId == s2 }
            }
        } else {
            contentData2 = null
        }
        if (contentData2 != null) {
            arrayList.add(contentData2)
        }

        val filter4 = sharedRefAssets.filter { it.isChannel() }
        val contentData3: ContentData?
        if (!filter4.isEmpty()) {
            val arrayList4 = java.util.ArrayList<RecentEntry>()
            for (data in filter4) {
                for (entry in lastWatchedAssetsRecents) {
                    if (entry.item.ref_id == data.refId) {
                        arrayList4.add(entry)
                    }
                }
            }
            val lastWatchedAssetsRecent3 = arrayList4.maxByOrNull { it.item.creation_time }
            if (lastWatchedAssetsRecent3 == null) {
                // When no channel was watched, the first channel in input order is used.
                contentData3 = filter4[0]
            } else {
                val s3 = lastWatchedAssetsRecent3.item?.ref_id
                contentData3 = filter4.firstOrNull { x -> x.refId == s3 }
            }
        } else {
            contentData3 = null
        }
        if (contentData3 != null) {
            arrayList.add(contentData3)
        }

        val filter5 = sharedRefAssets.filter { it.isProgram() }
        val contentData4: ContentData?
        if (!filter5.isEmpty()) {
            // Programs ignore recents. sortedWith is stable, so a descending sort by startTime
            // returns the first program in input order among those sharing the latest startTime.
            // Example: start times 10, 30 and 30 pick the second program.
            contentData4 = if (filter5.size == 1) {
                filter5[0]
            } else if (filter5.groupBy { it.startTime }.size == 1) {
                filter5.sortedWith(Comparator { first, second ->
                    compareValues(second.startTime, first.startTime)
                })[0]
            } else {
                val groupBy: Map<Long, List<ContentData>> = filter5.groupBy { it.startTime }
                val latest = filter5.maxByOrNull { it.startTime }
                groupBy[latest?.startTime]?.sortedWith(Comparator { first, second ->
                    compareValues(second.startTime, first.startTime)
                })?.get(0)
            }
        } else {
            contentData4 = null
        }
        if (contentData4 != null) {
            arrayList.add(contentData4)
        }

        // Unlike the second pick, this one filters on availability and complete or partial status
        // rather than playability, and never consults recents. The latest recording_start_time
        // wins, the first such item on ties.
        val filter6 = sharedRefAssets.filter {
            val recording = it.recording
            recording != null && RecordingUtils.isAvailable(recording) &&
                (RecordingUtils.isComplete(recording) || RecordingUtils.isPartial(recording))
        }
        val contentData5: ContentData? = if (filter6.isEmpty()) {
            null
        } else if (filter6.size == 1) {
            filter6[0]
        } else {
            filter6.maxByOrNull { it.recording.recording_start_time }
        }
        if (contentData5 != null) {
            arrayList.add(contentData5)
        }
        return arrayList
    }

    /**
     * Applies the elevation only when the background is a MaterialShapeDrawable; any other
     * background, or none, is left untouched.
     */
    @JvmStatic
    fun setBackgroundParam(viewGroup: ViewGroup, elevation: Float) {
        val background = viewGroup.background
        if (background is MaterialShapeDrawable) {
            (background as MaterialShapeDrawable).setElevation(elevation)
        }
    }

    /**
     * Returns the size of a file or, recursively, of everything under a directory. A missing path
     * counts as 0, and so does a directory whose listFiles returns null.
     */
    @JvmStatic
    fun sizeInBytes(file: File): Long {
        val exists: Boolean = file.exists()
        val empty = 0L
        if (!exists) {
            return 0L
        }
        if (file.isDirectory) {
            val files = file.listFiles()
            val total: Long? = files?.sumOf { child -> sizeInBytes(child) }
            return total ?: empty
        }
        return file.length()
    }

    /**
     * Sums the sizes of a directory's direct children, each through sizeInBytes, then divides by
     * 1,048,576 using integer division, so 1,572,864 bytes give 1. For a regular file, listFiles
     * returns null and the result is 0.
     */
    @JvmStatic
    fun sizeInMegabytes(file: File): Long {
        var j = 0L
        if (file.exists()) {
            val files = file.listFiles()
            if (files != null) {
                for (child in files) {
                    j += sizeInBytes(child)
                }
            }
        }
        return j / 1048576L
    }

    /**
     * Only a MaterialShapeDrawable background is updated, through updateParentOffset.
     */
    @JvmStatic
    fun updateBackgroundOffset(viewGroup: ViewGroup) {
        val background = viewGroup.background
        if (background is MaterialShapeDrawable) {
            updateParentOffset(viewGroup, background as MaterialShapeDrawable)
        }
    }

    /**
     * Does nothing unless the elevation overlay is enabled. It sums the elevations of all
     * ancestors that are Views, stopping at the first parent that is not a View, and stores that
     * sum as the drawable's parent absolute elevation.
     */
    @JvmStatic
    fun updateParentOffset(view: View, drawable: MaterialShapeDrawable) {
        if (drawable.isElevationOverlayEnabled) {
            var parent: ViewParent? = view.getParent()
            var f = 0.0f
            while (parent is View) {
                val view2: View = parent
                f += ViewCompat.getElevation(view2)
                parent = parent.getParent()
            }
            // The setter refreshes the drawable's elevation.
            if (drawable.parentAbsoluteElevation != f) {
                drawable.parentAbsoluteElevation = f
            }
        }
    }

    /**
     * Adds a case-sensitive string equality condition on property to the builder, changing it in
     * place.
     */
    @JvmStatic
    fun <T> whereEqual(builder: QueryBuilder<T>, property: Property<T>, value: String) {
        builder.equal(property, value, QueryBuilder.StringOrder.CASE_SENSITIVE)
    }
  }
}
