package app.movie

import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Posts a non-empty recommendations list as a SUCCESS result. Input that is not a list throws on
 * the cast, and an empty list posts nothing, which leaves the previous value.
 */
class RecommendationsConsumer<T>(val viewModel: MovieDetailsViewModel) : Consumer<Any> {
    override fun accept(result: Any) {
        val resultList = result as MutableList<*>
        if (!StringUtils.hasItems(resultList)) return
        viewModel.recommendations.postValue(viewModel.RecommendationsResult(DataRequestStatus.SUCCESS, resultList, null, 0))

    }
}
