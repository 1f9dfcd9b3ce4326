/*
 * Takes the outcome of a details load and posts it to the view model's details LiveData as a
 * DetailsResult. Success gives SUCCESS with the ContentData, and failure gives DATA_ERROR with the
 * throwable. postValue lets this run from any thread.
 */
package app.movie

import android.app.Application
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.util.NetworkUtil
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class DetailsObserver(val viewModel: MovieDetailsViewModel) : SingleObserver<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onSuccess(data: Any) {
        val result = viewModel.DetailsResult(DataRequestStatus.SUCCESS, data as ContentData, null, 0)
        viewModel.details.postValue(result)
    }

    override fun onError(error: Throwable) {
        // The format fills only the %s, with "a". Both {} stay literal, and the debug call then
        // passes the error and the current network availability after the message.
        val msg = String.format("error thrown during %s get details: {}, network " + "available: {}", "a")
        val logger = Logger2.getInstance()
        val ctx = viewModel.getApplication<Application>()

        logger.debug("NET003DEBUG", msg, error,
                NetworkUtil.isNetworkAvailable(ctx))
        val result = viewModel.DetailsResult(DataRequestStatus.DATA_ERROR, null, error, 0)

        viewModel.details.postValue(result)
    }
}
