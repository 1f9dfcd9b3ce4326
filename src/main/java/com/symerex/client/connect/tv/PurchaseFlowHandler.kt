package com.symerex.client.connect.tv

import android.content.Context
import app.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.TimeUnit

/**
 * The TV startup's view of the account's purchases, read from [vendingManager]. Billing answers
 * "unpaid" here: the vending manager holds no entitlements, so [isPaid] gives false. While the
 * session's [Session.refresher] runs, the purchase state is read again every
 * [REFRESH_INTERVAL_MIN] minutes.
 */
class PurchaseFlowHandler(
    val vendingManager: VendingManager,
    val clientConfig: ClientConfig,
    val context: Context,
    val host: TvControllerFragment,
    val background: BackgroundPlaybackFragment
) {

    /** A periodic refresh: its running [task] and the [logger] it reports to. */
    class Refresher(var task: Disposable?, val logger: Logger)

    /** The purchase session of the signed-in account. */
    class Session {
        var refresher: Refresher? = null
    }

    val session = Session()

    /** Whether the account holds any entitlement. */
    fun isPaid(): Single<Boolean> = Single.fromCallable { vendingManager.getEntitlements().isNotEmpty() }

    /** Starts the periodic refresh of the purchase state unless it is running. */
    fun startPeriodicRefresh() {
        if (session.refresher?.task != null) return
        val logger = LoggerFactory.getLogger(TAG)
        logger.info("Periodic Refresher: Starting Periodic Refresh")
        val task = Observable.interval(REFRESH_INTERVAL_MIN, TimeUnit.MINUTES)
            .flatMapSingle { isPaid() }
            .subscribe({ paid -> logger.info("Periodic Refresher: paid=$paid") },
                { error -> logger.error("Periodic Refresher failed", error) })
        session.refresher = Refresher(task, logger)
    }

    companion object {
        private const val TAG = "PurchaseFlowHandler"
        const val REFRESH_INTERVAL_MIN = 15L
    }
}
