/*
 * Runs a list query, a recording page read, or a recents lookup on an untyped target, chosen by an
 * integer code; any code other than 0 or 1 reads all recents for the repository's userId.
 */
package app.tasks3

import app.personalization.RecentsRepositoryImpl
import com.symerex.client.connect.core.datasources.BaseRecordingDataSource
import com.symerex.client.rest.data.Recording
import io.objectbox.query.Query
import java.util.concurrent.Callable

class QueryResultCallable(
    private val target: Any,
    private val type: Int
) : Callable<Any?> {

    override fun call(): Any? =
        when (type) {
            TYPE_FIND_LIST -> {
                val query = target as Query<Any?>
                // find() reads all matches and drops the entities rejected by the query's filter
                query.find()
            }
            TYPE_GET_RECORDING -> getRecordingData(target as BaseRecordingDataSource)
            else -> (target as RecentsRepositoryImpl).store.getAll((target as RecentsRepositoryImpl).userId)
        }

    /**
     * A null cursor or a null page yields an empty list.
     */
    private fun getRecordingData(dataSource: BaseRecordingDataSource): List<Recording> {
        return dataSource.recordingCursor?.next() ?: emptyList()
    }

    companion object {

        /**
         * The codes are private, so callers elsewhere pass raw 0 or 1; they differ from
         * ContentCallable, where recording reads use code 2.
         */
        private val TYPE_FIND_LIST = 0
        private val TYPE_GET_RECORDING = 1
    }
}
