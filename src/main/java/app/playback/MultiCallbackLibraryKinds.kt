/*
 * Turns database rows into events and runs a persist step. apply reads every row of the cursor it
 * is given, builds an event from the row's columns (its payload either inline or joined from
 * event_payloads chunks), wraps it with the row id and the context in arg2, and appends it to the
 * list in arg1. execute hands the entry in arg1 and the value in arg2 to the store in target.d,
 * then calls target.a with that entry and 1. Both return null; their results are side effects
 * only.
 */
package app.playback

// These members of MultiCallback are copies of library internals that no project code reaches: the
// datatransport runtime's SQLite event store row reader (its Function side) and its uploader's
// persist step (its SynchronizationGuard CriticalSection side). They reach private members no public
// jar exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt).

import android.database.Cursor

private class MultiCallbackLibraryKinds(val target: Any?, val arg1: Any?, val arg2: Any?) : b3.a_2.a_3, a3.k_2.a_2 {

    override fun apply(p0: Any?): Any? {
        val cursor = p0 as Cursor
        val store = this.target as a3.k_2
        while (cursor.moveToNext()) {
            val eventId = cursor.getLong(0)
            // Nonzero means the payload is stored in the row itself (column 5); zero means it is
            // read from event_payloads.
            val bytesInline = cursor.getInt(7) != 0
            val event = T2.h_2.a_2()
            event.f = HashMap<String, String>()
            val t = cursor.getString(1)
            // A null name ends the whole read with an exception, and the rows already added to
            // arg1 stay there.
            if (t == null) {
                throw NullPointerException("Null transportName")
            } else {
                event.a = t
                event.d = cursor.getLong(2)
                event.e = cursor.getLong(3)
                if (bytesInline) {
                    val encodingName = cursor.getString(4)
                    val encoding = if (encodingName == null) a3.k_2.o else Q2.b_2(encodingName)
                    val bb = cursor.getBlob(5)
                    event.c = T2.m_2(encoding, bb)
                } else {
                    val codec = cursor.getString(4)
                    val wcodec = if (codec == null) a3.k_2.o else Q2.b_2(codec)
                    // Chunks come back ordered by sequence_num, so joining them in cursor order
                    // rebuilds the payload.
                    val chunks = store.i().query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(eventId.toString()), null, null, "sequence_num")
                    try {
                        var totalBytes = 0
                        var l = ArrayList<ByteArray>()
                        while (chunks.moveToNext()) {
                            val b = chunks.getBlob(0)
                            l.add(b)
                            totalBytes += b.size
                        }
                        // The sizes are summed before copying, so the array is allocated once:
                        // chunks of 3 and 2 bytes give a 5-byte array, with the second chunk
                        // written at offset 3.
                        var aggBytes = ByteArray(totalBytes)
                        var idx = 0
                        totalBytes = 0
                        while (idx < l.size) {
                            val b = l.get(idx)
                            System.arraycopy(b, 0, aggBytes, totalBytes, b.size)
                            totalBytes += b.size
                            idx += 1
                        }
                        event.c = T2.m_2(wcodec, aggBytes)
                    } finally {
                        // The chunk cursor is closed even when a copy throws.
                        chunks.close()
                    }
                }
                // Column 6 is optional; when it is null, event.b stays unset.
                if (!cursor.isNull(6)) {
                    event.b = cursor.getInt(6)
                }
                val builtEvent = event.b()
                val transportContext = this.arg2 as T2.j_2
                val persistedEvent = a3.b_2(eventId, transportContext, builtEvent)
                val results = this.arg1 as ArrayList<Any?>
                results.add(persistedEvent)
            }
        }
        return null
    }

    /**
     * The store call comes before the call to target.a for the same entry.
     */
    override fun execute(): Any? {
        val target = this.target as Y2.b_2
        val store = target.d
        val currentEntry = this.arg1 as T2.j_2
        store.z(currentEntry, this.arg2 as T2.n_2)
        target.a.a(currentEntry, 1)
        return null
    }
}
