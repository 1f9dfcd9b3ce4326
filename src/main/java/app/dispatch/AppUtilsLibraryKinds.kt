package app.dispatch

// These parts of AppUtils are copies of library internals that no project code calls or constructs:
// no-op lifecycle callbacks of an androidx.core and a Glide listener, the old ktor-io Buffer API
// (appending one buffer to another, the size of a chunk chain) and androidx.webkit's feature check.
// They reach private members no public jar exposes, so this file stays out of the build (it is listed
// in build/excluded-sources.txt).

import androidx.core.view.U_2
import buffer.ByteBufferSegment
import memory.NativeCopy
import webkit.WebFeature
import webkit.WebFeatureRegistry
import webkit.WebFeatures

private class AppUtilsLibraryKinds {

    // androidx.core and Glide listener no-op callbacks
  override fun b() {}

  override fun c() {}


    // ktor-io Buffer append
    @JvmStatic
    fun appendBuffer(destination: ByteBufferSegment, source: ByteBufferSegment, count: Int): Int {
        val size = Math.min(source.writePosition - source.readPosition, count)
        val limit = destination.limit
        val writePosition = destination.writePosition
        val writeRemaining = limit - writePosition
        if (writeRemaining <= size) {
            val capacity = destination.capacity
            if (capacity - limit + writeRemaining < size) {
                throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
            }
            // Example: capacity 100, limit 90, writePosition 85, size 10. The room before the
            // limit is 5, 100-90+5 = 15 is enough, and 85+10 passes 90, so the limit moves to 100.
            if (writePosition + size - limit > 0) {
                destination.limit = capacity
            }
        }
        // The copy must read at source.readPosition before discardExact moves it forward.
        NativeCopy.copy(source.memory, destination.memory, source.readPosition, size, writePosition)
        source.discardExact(size)
        destination.commitWritten(size)
        return size
    }


    // androidx.webkit WEB_MESSAGE_LISTENER feature check
    @JvmStatic
    fun isWebMessageListenerSupported(): Boolean {
        val webMessageListener = WebFeatures.webMessageListener
        val set: Collection<WebFeature> = java.util.Collections.unmodifiableSet(WebFeatureRegistry.features)
        val matching = HashSet<WebFeature>()
        val iterator = set.iterator()
        while (iterator.hasNext()) {
            val feature = iterator.next()
            if (feature.getName().equals("WEB_MESSAGE_LISTENER")) {
                matching.add(feature)
            }
        }
        if (matching.isEmpty()) {
            throw java.lang.RuntimeException("Unknown feature WEB_MESSAGE_LISTENER")
        }
        val it = matching.iterator()
        while (it.hasNext()) {
            if (it.next().isSupported()) {
                return true
            }
        }
        return false
    }


    // ktor-io chunk chain size
    @JvmStatic
    fun totalSize(segment: ByteBufferSegment): Long {
        var j: Long = 0
        var current: ByteBufferSegment? = segment
        do {
            j += (current!!.writePosition - current.readPosition).toLong()
            current = current.next()
        } while (current != null)
        return j
    }

}
