package rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/** Small Rx steps shared by the sign-in and sign-out sequences. */
object RxUtils {

    /** Completes on the main thread, so the steps chained after it start there. */
    @JvmStatic
    fun proceedOnUIThread(): Completable = Completable.complete().observeOn(AndroidSchedulers.mainThread())
}
