/*
 * Reports a failed recommendations load. The input must be a Throwable, which is posted as a
 * DATA_ERROR result and then printed.
 */
package app.movie

import com.symerex.client.connect.core.util.DataRequestStatus
import io.reactivex.rxjava3.functions.Consumer

class RecommendationsErrorConsumer<T>(val viewModel: MovieDetailsViewModel) : Consumer<Any> {
    override fun accept(result: Any) {
        val error = result as Throwable
        viewModel.recommendations.postValue(viewModel.RecommendationsResult(DataRequestStatus.DATA_ERROR, null, error, 0))
        error.printStackTrace()
    }
}
