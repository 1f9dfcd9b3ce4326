package com.symerex.client.reta.android.store

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "roomevent")
class RetaDataBaseEvent (
    @PrimaryKey(autoGenerate = true) val id: Int,
    var timestamp: Long,
    val retaEvent: String,
    var status: String
) {
    /**
     * Compares all four fields, so two rows with the same content but different ids are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RetaDataBaseEvent) return false

        return id == other.id &&
                retaEvent == other.retaEvent &&
                status == other.status &&
                timestamp == other.timestamp
    }

    /**
     * Folds id, event, status and timestamp with the multiply-by-31 pattern, using the same fields
     * as equals.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + retaEvent.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "RetaDataBaseEvent(retaEventId=$id, retaEvent=$retaEvent, status=$status, timestamp=$timestamp)"
    }
}
