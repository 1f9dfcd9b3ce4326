/*
 * Turns each emitted value, which must be a BadgeInfo, into a Completable that redraws one card's
 * badges. A value with no type, no status, no progress and no new flag completes at once without
 * touching views. So does a value equal to the one held in the shared reference. Any other value
 * wraps a BadgeUpdateTask, built from the constructor's views and flags, and schedules it on the
 * Android main thread.
 */
package app.badge

import android.view.View
import android.widget.ProgressBar
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.BadgeView
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

/**
 * Maps BadgeInfo data to a completable that updates the badge views
 */
class BadgeInfoMapper (
    private val owner: BadgePresenter,
    private val previousBadgeInfoRef: Ref.ObjectRef<BadgeInfo>,
    private val badgeView: BadgeView,
    private val progressBar: ProgressBar?,
    private val content: ContentData,
    private val hideUpcoming: Boolean,
    private val imageView: View?,
    private val hideOnNow: Boolean,
    private val hideWatchStatus: Boolean,
    private val showOtherBadges: Boolean
): Function<Any, Completable> {

    /**
     * The unchecked cast throws ClassCastException for any other type, and that surfaces as an
     * error in the calling stream.
     */
    override fun apply(src: Any): Completable {
        val badgeInfo = src as BadgeInfo
        return if (badgeInfo.type.isNotEmpty() || badgeInfo.status.isNotEmpty() ||
                        badgeInfo.progress > 0 || badgeInfo.isNew) {
            // The reference is only read here; skipping an equal value avoids redrawing views that
            // already show it.
            if (badgeInfo == previousBadgeInfoRef.element) {
                Completable.complete()
            } else {
                Completable.fromAction(BadgeUpdateTask(
                                owner,
                                badgeInfo,
                                badgeView,
                                progressBar,
                                content,
                                hideUpcoming,
                                imageView,
                                hideOnNow,
                                hideWatchStatus,
                                showOtherBadges
                        )).subscribeOn(AndroidSchedulers.mainThread())
            }
        }
        else Completable.complete()
    }

}
