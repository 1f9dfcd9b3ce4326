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
                val list = query.nativeFind(query.o, query.b.b().internalHandle(), 0L, 0L)
                // drop the entities rejected by the query's filter
                if (query.e != null) {
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        val entity = iterator.next()
                        if (!query.e.d(entity)) {
                            iterator.remove()
                        }
                    }
                }
                list
            }
            TYPE_GET_RECORDING -> getRecordingData(target as BaseRecordingDataSource)
            else -> (target as RecentsRepositoryImpl).store.loadRecents((target as RecentsRepositoryImpl).userId)
        }

    private fun getRecordingData(dataSource: BaseRecordingDataSource): List<Recording> {
        // A missing cursor yields an empty list rather than null.
        return dataSource.recordingCursor?.next() ?: emptyList()
    }

    companion object {

        private val TYPE_FIND_LIST = 0
        private val TYPE_GET_RECORDING = 1
    }
}
