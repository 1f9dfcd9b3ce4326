/*
 * Builds one object per library kind: each constructor sets a type tag and fills the two untyped
 * slots param0 and param1, and the methods cast those slots back to the classes their kind stored.
 * Kind 8 holds an EditText and its j0.a_2 helper for emoji key listeners, input connections and
 * attributes. Kind 3 holds a Messenger or zzj chosen by a binder's descriptor, kind 11 a copied
 * bounding box with one slot per row, kind 7 a generator list, and kind 12 a cache of computed
 * results. Apart from toString, no method checks type, so each method must only be called on an
 * object built by its matching constructor.
 */
package app.connect.factories

// These kinds of MultiTypeFactory are copies of library internals that no project code constructs:
// emoji2's EmojiEditText helper (key listener, input connection, emoji attributes), Firebase IID's
// messenger wrapper and its task continuation, Firebase Installations' cross-process lock, ZXing's
// PDF417 detection-result column and Reed-Solomon generator list, and kotlinx.serialization's
// parametrized serializer cache. They reach obfuscated members no public jar exposes, so this file
// stays out of the build (it is listed in build/excluded-sources.txt).

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.iid.zzj
import kotlinx.serialization.internal.`ClassValueParametrizedCache$get_gIAlu_s$$inlined$getOrSet$1`
import kotlinx.serialization.internal.L_2
import kotlinx.serialization.internal.V_2
import kotlinx.serialization.internal.b0
import kotlinx.serialization.internal.c0_2
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.Formatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor

private class MultiTypeFactoryLibraryKinds : l3.c_2<Any?, Any?>, c0_2<Any?> {

    /**
     * Set once per constructor (3, 4, 7, 8, 11 or 12); toString reads it to decide whether to
     * print the row table.
     */
    var type: Int
    val param0: Any?
    val param1: Any?

    constructor(attachedEditText: EditText) {
        this.type = 8
        this.param0 = attachedEditText
        // The helper in param1 is what wrapInputConnection and setEmojiEnabled cast and read;
        // param0 keeps the EditText for applyEmojiAttributes.
        this.param1 = j0.a_2(attachedEditText)
    }

    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.type = 3
        val interfaceDescriptor = binder.interfaceDescriptor
        // Exactly one slot ends up non-null: param0 for a plain Messenger binder, param1 for the
        // compat descriptor; any other descriptor logs and throws, so no object is made.
        if ("android.os.IMessenger" == interfaceDescriptor) {
            this.param0 = Messenger(binder)
            this.param1 = null
        } else {
            if ("com.google.android.gms.iid.IMessengerCompat" != interfaceDescriptor) {
                Log.w("MessengerIpcClient", "Invalid interface descriptor: $interfaceDescriptor")
                throw RemoteException()
            }
            this.param1 = zzj(binder)
            this.param0 = null
        }
    }

    constructor(executor: ThreadPoolExecutor) {
        this.type = 4
        this.param1 = s.a_2<Any, Any>()
        this.param0 = executor
    }

    constructor(boundingBox: h5.c_2) {
        this.type = 11
        // Copies the bounding box before computing its extent
        val copy = h5.c_2()
        val image = boundingBox.a
        val topLeft = boundingBox.b
        val bottomLeft = boundingBox.c
        val topRight = boundingBox.d
        val bottomRight = boundingBox.e
        copy.a = image
        copy.b = topLeft
        copy.c = bottomLeft
        copy.d = topRight
        copy.e = bottomRight
        copy.a()
        this.param0 = copy
        // One slot for each position from h to i inclusive, taken from the passed box: with h = 10
        // and i = 14 there are 5 slots, and position 12 lands in slot 2.
        this.param1 = arrayOfNulls<h5.d_2>(boundingBox.i - boundingBox.h + 1)
    }

    constructor(field: X4.a_2) {
        this.type = 7
        this.param0 = field
        val generators = ArrayList<Any>()
        this.param1 = generators
        // The list starts with a single generator built over the field from the coefficient array
        // {1}.
        generators.add(X4.b_2(field, intArrayOf(1)))
    }

    constructor(compute: wa.p_2<*, *, *>) {
        this.type = 12
        this.param0 = compute
        this.param1 = kotlinx.serialization.internal.r_2<Any?>()
    }

    override fun a(
        key: Ca.d_2<Any>,
        types: ArrayList<Ca.m_2>
    ): Result<kotlinx.serialization.c_2<Any?>?> {
        // The holder is found by the class derived from key, and its cache is created on first
        // use; the cache's map is keyed by the argument type list.
        val holder = (param1 as kotlinx.serialization.internal.r_2<*>).get(e2.s_2.v(key)) as V_2<*>
        val cache = (holder.a.get()
            ?: holder.a(`ClassValueParametrizedCache$get_gIAlu_s$$inlined$getOrSet$1`())) as b0
        // Each type is wrapped in L_2 so the list as a whole can serve as the map key.
        val wrappedTypes = ArrayList<L_2>(kotlin.collections.m_2.a0(types, 10))
        for (type in types) {
            wrappedTypes.add(L_2(type))
        }
        val entries = cache.a as ConcurrentHashMap<Any, Any>
        var entry = entries.get(wrappedTypes)
        if (entry == null) {
            // runCatching stores a thrown failure as a Result too, so a failing computation is
            // cached and returned like a success.
            val result = runCatching {
                (param0 as wa.p_2<Ca.d_2<Any>, ArrayList<Ca.m_2>, kotlinx.serialization.c_2<Any?>?>)
                    .invoke(key, types)
            }
            // If another thread stored an entry for the same types first, putIfAbsent returns that
            // one, so every caller gets the same Result.
            entry = entries.putIfAbsent(wrappedTypes, result) ?: result
        }
        return entry as Result<kotlinx.serialization.c_2<Any?>?>
    }

    override fun then(task: l3.j_2<Any?>): Any? {
        var result: l3.j_2<*> = task
        // The task is replaced only on Android O or later when its m() value is 402; otherwise the
        // given task is returned unchanged.
        if (PlatformVersion.isAtLeastO() && (task.m() as Int) == 402) {
            val intent = param1 as Intent
            result = I4.b_2.a(param0 as Context, intent).h(I4.z_2.c, I4.l_2.c)
        }
        return result
    }

    /**
     * Tries the exact slot, then alternates one lower and one higher at distances 1 to 4. For
     * offset 3 it reads slots 3, 2, 4, 1, 5, 0, 6, then 7, skipping indexes below 0 or past the
     * end. It returns null when all of these are empty. The position must lie between the box's h
     * and i, since the exact slot is read without a bounds check.
     */
    fun findNearestEntry(position: Int): h5.d_2? {
        val pivotElem = this.param1 as Array<h5.d_2?>
        var result: h5.d_2?

        // Search for the position in the pivot array, if found, early exit.
        result = pivotElem[offsetOf(position)]
        if (result != null) return result

        for (dist in 1 until 5) {
            val p = offsetOf(position) - dist
            if (p >= 0) {
                result = pivotElem[p]
                if (result != null) return result
            }
            val q = offsetOf(position) + dist
            if (q < pivotElem.size) {
                result = pivotElem[q]
                if (result != null) return result
            }
        }
        return null
    }

    fun offsetOf(position: Int): Int {
        val range = this.param0 as h5.c_2
        // Position 12 with h = 10 gives slot 2.
        return position - range.h
    }

    override fun toString(): String {
        var result = super.toString()
        // Only kind 11 prints its rows, one per slot with a three-wide index; an empty slot prints
        // a blank row, a filled one prints its f and e values.
        if (type == 11) {
            var formatter = Formatter()
            var i = 0
            for (elem in this.param1 as Array<h5.d_2?>) {
                if (elem == null) {
                    formatter.format("%3d:    |   %n", i)
                } else {
                    formatter.format("%3d: %3d|%3d%n", i, elem.f, elem.e)
                }
                i += 1
            }
            result = formatter.toString()
            formatter.close()
        }

        return result
    }

    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        var listener = keyListener
        // Null, a NumberKeyListener and a listener that is already a j0.e_2 are returned as they
        // are; any other listener is wrapped once.
        if (listener !is NumberKeyListener) {
            if (listener !is j0.e_2) {
                if (listener != null && listener !is NumberKeyListener) {
                    listener = j0.e_2(listener)
                }
            }
        }
        return listener
    }

    fun applyEmojiAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val editText = this.param0 as EditText
        // Attribute 14 of the e.a_2.j set decides whether emoji are enabled, defaulting to true
        // when absent; the array is recycled even if reading throws.
        val ta = editText.context.obtainStyledAttributes(attrs, e.a_2.j, defStyleAttr, 0)
        val emojiEnabled: Boolean
        try {
            emojiEnabled =
                if (ta.hasValue(14)) ta.getBoolean(14, true) else true
        } finally {
            ta.recycle()
        }
        setEmojiEnabled(emojiEnabled)
    }

    fun wrapInputConnection(inputConnection: InputConnection?, outAttrs: EditorInfo?): j0.c_2? {
        var inputConnection = inputConnection
        val helper = this.param1 as j0.a_2
        // Null input gives null; an input connection that is already a j0.c_2 is returned
        // unwrapped, so it is never wrapped twice.
        if (inputConnection == null) {
            return null
        }
        val mHelper = helper.a
        if (inputConnection !is j0.c_2) {
            inputConnection = j0.c_2(mHelper.a, inputConnection, outAttrs)
        }
        return inputConnection as j0.c_2
    }

    fun setEmojiEnabled(enabled: Boolean) {
        val watcher = (this.param1 as j0.a_2).a.b
        // Does nothing when the flag already matches. Otherwise a pending init callback is first
        // removed from the shared registry under its write lock, and enabling then applies the
        // current load state through j0.g_2.a.
        if (watcher.d != enabled) {
            if (watcher.c != null) {
                val emojiCompat = androidx.emoji2.text.f_2.a()
                val initCallback = watcher.c
                A4.b_2.o(initCallback, "initCallback cannot be null")
                val lock = emojiCompat.a
                lock.writeLock().lock()
                try {
                    emojiCompat.b.remove(initCallback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.d = enabled
            if (enabled) {
                val loadState = androidx.emoji2.text.f_2.a().b()
                j0.g_2.a(watcher.b, loadState)
            }
        }
    }


    companion object {
        /**
         * Acquires the fid generation cross-process lock. Returns null if an exception occurs while
         * creating or acquiring the lock.
         */
        @JvmStatic
        fun createCrossProcessLock(context: Context): MultiTypeFactory? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val file = File(context.filesDir, "generatefid.lock")
                channel = RandomAccessFile(file, "rw").channel
                // lock() blocks until this process holds the lock; the returned object, kind 6,
                // keeps the channel and lock, and nothing here releases them.
                lock = channel.lock()

                return MultiTypeFactory(6, channel, lock)
            } catch (e: IOException) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
                // Cleanup releases and closes whatever was opened before the IOException, and
                // errors from those calls are ignored.
                try {
                    lock?.release()
                } catch (ignored: IOException) { }
                try {
                    channel?.close()
                } catch (ignored: IOException) { }
            }
            return null
        }
    }
}
