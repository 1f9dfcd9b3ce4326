package app.playback

// These members of CallbackDispatcher are copies of library internals that no project code reaches:
// the datatransport runtime's SQLite event store read (its Function and SynchronizationGuard
// CriticalSection sides) and its uploader's dropped-event report. They reach private members no public
// jar exposes, so this file stays out of the build (it is listed in build/excluded-sources.txt).

import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import java.util.HashMap
import java.util.HashSet

private class CallbackDispatcherLibraryKinds(val type: Int, val arg1: Any?, val arg2: Any?) : b3.a_2.a_3<Any?>, a3.k_2.a_2<Any?, Any?> {

  override fun apply(arg: Any?) : Any {
    // arg0 SQLiteDatabase
    // arg1 a3.k_2 event store
    // arg2 T2.j_2 requested context
    val database = arg as SQLiteDatabase
    val source = arg1 as a3.k_2
    val storageEntry = source.e
    val eventCountLimit = storageEntry.c()
    val context = arg2 as T2.j_2
    // The requested context's own priority is fetched first and may use the whole limit.
    val records = source.o(database, context, eventCountLimit)
    // Add records of every other priority while the limit is not reached.
    for (priority in Priority.values()) {
      // That priority was already fetched above, so skipping it avoids duplicate records.
      if (priority == context.c) {
        continue
      }
      // The space left shrinks with each priority. For example, a limit of 200 with 150 records
      // already collected leaves 50 for the next priority.
      val remainingCount = storageEntry.c() - records.size
      if (remainingCount <= 0) {
        break
      }
      // These checks only run when another priority is actually queried.
      val backendName = context.a() ?: throw NullPointerException("Null backendName")
      if (priority == null) {
        throw NullPointerException("Null priority")
      }
      records.addAll(
        source.o(
          database,
          T2.j_2(backendName, context.b(), priority),
          remainingCount
        )
      )
    }

    // Get all attributes in one batched database query instead of one individual
    // query for each of 'records'.
    val attributes = HashMap<Long, MutableSet<a3.k_2.b_2?>?>() // event id -> attributes
    // Builds one IN clause from the record ids. For ids 3, 7 and 9 it reads event_id IN (3,7,9).
    val selection = StringBuilder("event_id")
    selection.append(" IN (")
    for (i in records.indices) {
      selection.append(records[i].b())
      if (i < records.size - 1) {
        selection.append(',')
      }
    }
    selection.append(')')
    val cursor = database.query(
      "event_metadata",
      arrayOf("event_id", "name", "value"),
      selection.toString(),
      null,
      null,
      null,
      null
    )
    try {
      while (cursor.moveToNext()) {
        val id = cursor.getLong(0)
        // An event can have several metadata rows, so all its rows are collected into one set per
        // id.
        var idAttributes = attributes[id]
        if (idAttributes == null) {
          idAttributes = HashSet()
          attributes[id] = idAttributes
        }
        idAttributes.add(a3.k_2.b_2(cursor.getString(1), cursor.getString(2)))
      }
    } finally {
      // The cursor is closed even if reading a row throws.
      cursor.close()
    }

    // Join records and attributes.
    val iter = records.listIterator()
    while (iter.hasNext()) {
      val record = iter.next()
      if (!attributes.containsKey(record.b())) {
        continue  // Records without attributes are kept as they are.
      }
      val builder = record.a().i()
      for (attr in attributes[record.b()]!!) {
        builder.a(attr!!.a, attr.b)
      }
      // Replaces the record in place with the same b() and c() and the rebuilt event, so list
      // order is kept.
      iter.set(a3.b_2(record.b(), record.c(), builder.b()))
    }
    return records
  }

  override fun execute(): Any? {
    return when (type) {
      2 -> (arg1 as b3Source).c.H(arg2 as T2.j_2)
      else -> {
        // Every type other than 2 reports each key's dropped count with the INVALID_PAYLOD reason.
        val source = arg1 as b3Source
        @Suppress("UNCHECKED_CAST")
        val droppedCounts = arg2 as HashMap<String, Int>
        for ((key, value) in droppedCounts) {
          source.i.f(
            value.toLong(),
            LogEventDropped.Reason.INVALID_PAYLOD, key
          )
        }
        null
      }
    }
  }
}

private typealias b3Source = Z2.g_2
