/*
 * Room queries over the roomevent table that count, fetch, insert, update and delete event rows by
 * id, status or age.
 */
package com.symerex.client.reta.android.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import java.util.ArrayList

@Dao
interface RetaEventDao {

    @Query("select count (id) from roomevent where status = :status")
    fun countByStatus(status: String): Int

    @Query("select count (id) from roomevent")
    fun countAll(): Int

    @Query("select * from roomevent where id = :id")
    fun getById(id: Int): RetaDataBaseEvent?

    @Update
    fun update(event: RetaDataBaseEvent):Int

    @Query("delete from roomevent")
    fun deleteAll()

    /**
     * Returns the new row id. An id of 0 lets Room generate the key.
     */
    @Insert
    fun insert(event: RetaDataBaseEvent):Long

    /**
     * No ordering is given, so which matching rows fill the limit is left to SQLite.
     */
    @Query("select * from roomevent where status = :status limit :limit")
    fun getEvents(limit: Int, status: String): List<RetaDataBaseEvent>

    /**
     * Only rows with the given status and a timestamp before the cutoff become 'new'. Returns the
     * number of rows changed.
     */
    @Query("update roomevent set status='new' where timestamp < :timestamp and status = :status")
    fun updateStatusOlderThan(timestamp: Long, status: String): Int

    /**
     * Returns the row with the smallest timestamp, or null when the table is empty.
     */
    @Query("select * from roomevent order by timestamp limit 1")
    fun getOldestEvent(): RetaDataBaseEvent?

    @Query("delete from roomevent where id = :id")
    fun deleteById(id: Int): Int
}
