package app.movie

import com.symerex.client.connect.core.util.DataRequestStatus

/**
 * Outcome of a data load for a view model's LiveData: its status, and the data on success or the
 * error on failure. itemsIndexOfElement is the index of the element the result is for.
 */
open class DataResult<T>(
    dataStatus: DataRequestStatus,
    val data: T?,
    val error: Throwable?,
    val itemsIndexOfElement: Int
) {
    val status: DataRequestStatus = dataStatus
}
