/*
 * Performs one of several operations on an untyped target, chosen by an integer code: running an
 * Action, reading the next series page, localizing an alert text, or listing a property's string
 * values. Any code outside 0 to 3 returns target cast to String.
 */
package app.tasks3

import app.localization.Localizer
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.datasources.RecordingDataSource2
import com.symerex.client.connect.core.util.AlertMessage
import io.objectbox.query.PropertyQuery
import java.io.IOException
import java.util.concurrent.Callable

class DispatchCallable(
    private val target: Any,
    private val type: Int
) : Callable<Any?> {

    @Throws(GooglePlayServicesNotAvailableException::class, IOException::class)
    override fun call(): Any? =
        when (type) {
            TYPE_ACTION -> (target as AppManagerTasks.Action).execute()
            TYPE_GET_SERIES -> getSeriesData(target as RecordingDataSource2)
            TYPE_LOCALIZE -> Localizer.localize((target as AlertMessage).text) //String
            TYPE_DISTINCT_VALUES -> {
                val query = target as PropertyQuery
                // all values of the property, not distinct, with no null stand-in
                query.findStrings()
            } //String[]
            else -> target as String
        }

    /**
     * A null cursor, or a null page from next(), gives an empty list.
     */
    private fun getSeriesData(recordingsDataSource: RecordingDataSource2): List<*> {
        return recordingsDataSource.seriesCursor?.next() ?: emptyList<Any?>()
    }

    companion object {
        val TYPE_ACTION = 1
        val TYPE_GET_SERIES = 2
        val TYPE_LOCALIZE = 3
        /**
         * This code is 0 though declared last, so the codes cover 0 to 3.
         */
        val TYPE_DISTINCT_VALUES = 0
    }
}
