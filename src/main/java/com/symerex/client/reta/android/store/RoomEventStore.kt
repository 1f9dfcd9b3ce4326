package com.symerex.client.reta.android.store

import android.content.Context
import android.database.sqlite.SQLiteDatabaseCorruptException
import com.symerex.client.reta.android.database.RetaRoomDatabase
import com.symerex.client.reta.error.RetaOperation
import errorcodes.ErrorCodes
import logging.RetaLogger

/**
 * dbFailed holds the result of the last operation. postOnErrorEvent receives an operation code, an
 * exception code, -1 and a message.
 */
internal class RoomEventStore(private var database: RetaRoomDatabase, private val logger: RetaLogger?, private val context: Context?, private val key:String, private val retentionMinutes:Int, private val postOnErrorEvent: ((Int, Int, Int, String) -> Unit)) {
    @Volatile
    private var dbFailed = false
    @Volatile
    private var lastRecreateTime = 0L

    init {
        synchronized(this) {
            context?.let {
                try {
                    // This file name differs from the one recreateDatabase deletes. A failure is
                    // reported but does not stop construction.
                    it.deleteDatabaseFile("reta-room-db")
                } catch (e: Exception) {
                    e.printStackTrace()
                    reportDbException(
                        RetaOperation.OLD_DB_DELETE,
                        e
                    )
                }
            }
        }
        // Events left in PUBLISHING longer than retentionMinutes go back to NEW on every
        // construction.
        resetStaleEvents(retentionMinutes)
    }

    @Synchronized
    fun addEvent(retaEvent: String): Boolean {
        val event = RetaDataBaseEvent(
            id = 0,
            retaEvent = retaEvent,
            status = EventStatus.NEW.value,
            timestamp = System.currentTimeMillis()
        )
        // Insert returns the new row id, or -1 on failure.
        dbFailed = handleDbOperation(RetaOperation.INSERT, event,false) {
            database.getEventDao().insert(event).toInt()
        }

        // handling in case of database failures
        if (dbFailed) {
            try {
                // An empty store is recreated at most once an hour (60 * 60000 = 3,600,000 ms).
                // lastRecreateTime starts at 0, so the first failure passes.
                if (getEventCount() == 0 && System.currentTimeMillis() - lastRecreateTime >= 60 * 60000L)
                    recreateDatabase()
                else {
                    val oldestEvent = try {
                        database.getEventDao().getOldestEvent()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // Otherwise it is recreated only once the oldest stored event is an hour old,
                    // which discards everything stored.
                    if (oldestEvent != null && System.currentTimeMillis() - oldestEvent.timestamp >= 60 * 60000L)
                        recreateDatabase()
                }
            }catch (e: Exception){
                e.printStackTrace()
                // If even counting fails, recreate without waiting.
                recreateDatabase()
            }
        }
        // true means the insert failed.
        return dbFailed

    }

    fun recreateDatabase(){
        try {
            context?.let {
                logger?.info("RetaSDK", "Deleting DataBase and recreating instance of DB ")
                database.close()
                it.deleteDatabaseFile(database.openHelper.databaseName!!)
                // The time is stamped before reopening, so a failed reopen still starts the hour
                // wait.
                lastRecreateTime = System.currentTimeMillis()
                database = RetaRoomDatabase.getInstance(context,key)
            }
        } catch (e: Exception) {
            logger?.info("RetaSDK" ,"Failed to recreate Database")
            reportDbException(
                RetaOperation.CORRUPTED_DB_DELETE,
                e
            )
        }
    }

    /* Database File delete operation
    @param context: Context to get the DB handler
    @param databaseName: Database file name
     */
    @Synchronized
    private fun Context.deleteDatabaseFile(databaseName: String) {
        deleteDatabase(databaseName)
    }

    /* Function to reset the events in PUBLISHING state which might have got stuck and move
     events to NEW state so that they are picked again next time. This is done by checking the publishing timestamp of the
     event and if it is older than the given number of minutes then status is changed to NEW.
     i.e. such event will be picked up again for publishing.
    */
    fun resetStaleEvents(minutes:Int) {
        val currentStatus = EventStatus.PUBLISHING
        synchronized(this) {
            try {
                // For 30 minutes, the cutoff is now minus 1,800,000 ms. Errors are swallowed.
                database.getEventDao().updateStatusOlderThan(
                    System.currentTimeMillis() - minutes * 60000L,
                    currentStatus.value
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Synchronized
    fun getEventCount(): Int{
        return database.getEventDao().countAll()
    }

    @Synchronized
    fun getNewEventCount(): Int{
        return database.getEventDao().countByStatus(EventStatus.NEW.value)
    }

    // handling SQLite exceptions raised by database operations
    fun handleDbOperation(
        operation: RetaOperation,
        event: RetaDataBaseEvent,
        isUpdateOrDelete: Boolean,
        action: () -> Int
    ): Boolean = try {
        val value = action.invoke()
        // For update or delete, only -1 with the row still present is treated as failure; any
        // other count, including 0, counts as success.
        val isFailure =
            if (isUpdateOrDelete) {
                // -1 while the event is still stored means the update or delete did not go through
                if (value == -1 && database.getEventDao().getById(event.id) != null)
                    throw SQLiteDatabaseCorruptException("Failed to update/delete the event from DB")
                false
            } else
                value == -1 // if any value except -1 is returned i,e any number of rows affected successfully for insertion.
        // The first success after a failure posts a recovery event. Callers clear dbFailed by
        // assigning the result.
        if (dbFailed && !isFailure) {
            val statusCode = ErrorCodes.operationCodes[RetaOperation.RECOVERED_FROM_LAST_DB_FAILURE] ?: "000"
            postOnErrorEvent.invoke(statusCode.toInt(), 0, -1, "Reta Database is recovered SuccessFully !!")
        }
        isFailure

    } catch (e: Exception) {
        logger?.error("RetaSDK" ,"Exception in Database: $e")
        e.printStackTrace()
        // Only the first exception in a run of failures is reported; later ones are just logged.
        if (!dbFailed) {
            dbFailed = true
            reportDbException(operation, e)
        }
        dbFailed
    }

    fun reportDbException(operation: RetaOperation, e: Exception) {
        val operationCode = ErrorCodes.operationCodes[operation] ?: "000"
        // Unknown operations and exception classes fall back to zero codes. The mapped codes must
        // be numeric strings, or toInt throws.
        val exceptionCode = ErrorCodes.exceptionCodes[e::class.java.simpleName] ?: "00"
       postOnErrorEvent.invoke(operationCode.toInt(), exceptionCode.toInt(), -1, "Reta DataBase Exception :: ${e.javaClass.name} :: ${e.message?:""}")
    }

    @Synchronized
    fun updateEvents(operation: RetaOperation, events: List<RetaDataBaseEvent>, status: EventStatus): Boolean {
        events.forEach { event ->
            event.status = status.value
            // The timestamp is refreshed on every status change; resetStaleEvents measures
            // staleness from it.
            event.timestamp = System.currentTimeMillis()
            dbFailed = handleDbOperation(operation, event,true) { database.getEventDao().update(event) }
            // This stops at the first failing event; events already updated stay updated.
            if(dbFailed)
                return dbFailed
        }
        return dbFailed
    }

    @Synchronized
    fun removeEvents(operation: RetaOperation, events: List<RetaDataBaseEvent>): Boolean {
        events.forEach { event ->
            dbFailed = handleDbOperation(operation, event,true) { database.getEventDao().deleteById(event.id) }
            if(dbFailed)
                // Stops at the first failure; earlier deletions are kept.
                return dbFailed
        }
        return dbFailed
    }
}
