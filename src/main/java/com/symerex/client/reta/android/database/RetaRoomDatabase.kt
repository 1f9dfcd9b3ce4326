/*
 * Room database holding the roomevent table, built by a factory that names the database file after
 * a caller-supplied key.
 */
package com.symerex.client.reta.android.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.symerex.client.reta.android.store.RetaDataBaseEvent
import com.symerex.client.reta.android.store.RetaEventDao

@Database(entities = [RetaDataBaseEvent::class], version = 1)
abstract class RetaRoomDatabase: RoomDatabase() {
    abstract fun getEventDao(): RetaEventDao

    companion object Factory{
        fun getInstance(context: Context, key:String): RetaRoomDatabase {
            // The lock covers only the build. Each call still builds and returns a new instance.
            return synchronized(RetaRoomDatabase::class) {
                // A blank key gives the plain name, while key "abc" gives
                // "abc-reta-room-database".
                val dbKey = if(key.isBlank()) "reta-room-database" else "$key-reta-room-database"
                // Main-thread queries are allowed, and a schema version change wipes the data
                // instead of migrating it.
                Room.databaseBuilder(
                    context.applicationContext,
                    RetaRoomDatabase::class.java,
                    dbKey
                )
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
            }

        }
    }
}
