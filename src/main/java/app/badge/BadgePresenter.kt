/*
 * Clears every badge on a BadgeView and then binds fresh ones for a content item. BadgeTextHelper
 * writes the type label text directly. bindBadge hides all badges and the progress bar, then
 * builds a BadgeInfo through ContentSupplier kind 0 on the IO scheduler and hands it to
 * BadgeInfoMapper. The subscription's completion action is TaskRunnable kind 0. stateHelper is the
 * state that ContentSupplier reads while it builds the info.
 */
package app.badge

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.symerex.client.connect.core.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.BadgeView
import app.debug.keys.StringKeyLogger
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Supplier

class BadgePresenter {

    /**
     * Touches only the type label and the general badge visibility, never the individual status
     * badges.
     */
    object BadgeTextHelper {

        @JvmStatic
        fun setBadgeLabel(data: ContentData?, badgeView: BadgeView) {
            // A null item leaves the view exactly as it was.
            if (data == null) return

            val showLabel = true
            StringKeyLogger.checkStringKey(R.string.logger_see_more)
            // An item whose id is exactly "See More" gets no label and no showBadges call.
            if (!showLabel || "See More" == data.id) return

            val type = data.type
            val tag = badgeView.typeLabel

            when (type) {
                ContentData.Type.CHANNEL -> {
                    val badgeText = StringBuilder("CH ")
                    val chMetaData = data.channel
                    // The channel metadata's number wins over the tile's. If both are null the
                    // text stays "CH " with no number. For example, channelNumber 7 gives "CH 7".
                    chMetaData?.let {
                        badgeText.append(it.channelNumber)
                    } ?: run {
                        data.tile?.let {
                            badgeText.append(it.channel_number)
                        }
                    }

                    val badgeTextStr = badgeText.toString()

                    badgeView.showBadges()

                    // The label's view must be a TextView, or this cast throws ClassCastException.
                    val badgeTagView = tag.getView() as TextView
                    badgeTagView.text = badgeTextStr
                    badgeTagView.visibility = View.VISIBLE
                }

                else -> {
                    // Only search hits get the suffix. For example, a typeName of "movie" on a
                    // SHARED_REF_SEARCH_HIT becomes "movie_SEARCH_HIT", while a plain SHARED_REF
                    // stays "movie".
                    val searchHitStr = if (type == ContentData.Type.SHARED_REF_SEARCH_HIT) {
                        "_SEARCH_HIT"
                    } else ""

                    val badgeTypeText = "${data.typeName}" + searchHitStr

                    badgeView.showBadges()

                    val badgeTagView = tag.getView() as TextView
                    badgeTagView.text = badgeTypeText
                    badgeTagView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * ContentSupplier kind 0 reads this for playback state and for the recents repository used to
     * find a resume position.
     */
    val stateHelper = BadgeStateHelper()

    /**
     * Builds the badge info with ContentSupplier kind 0 and binds it through BadgeInfoMapper. The
     * subscription also gets BadgeErrorLogger and a TaskRunnable of kind 0, which puts the badge's
     * accessibility text into itemView's description.
     */
    fun bindBadge(
        badgeView: BadgeView,
        progressBar: ProgressBar?,
        data: ContentData,
        isReDVRRowEnabled: Boolean,
        itemView: View?,
        isSeriesRowEnabled: Boolean,
        isSeriesGuideCardEnabled: Boolean,
        isSearchRowEnabled: Boolean,
    ): CallbackCompletableObserver {
        // Every badge and both holders start hidden, so nothing shown by an earlier bind on the
        // same view stays visible unless this bind shows it again. The method subscribes at once
        // and returns the subscription's observer, cast to CallbackCompletableObserver, so the
        // caller can dispose it.
        badgeView.liveBadge.hide()
        badgeView.onNowBadge.hide()
        badgeView.upcomingBadge.hide()
        badgeView.recordingBadge.hide()
        badgeView.progressBadge.hide()
        badgeView.typeLabel.hide()
        badgeView.newBadge.hide()
        badgeView.lockBadge.hide()
        badgeView.ratingBadge.hide()
        badgeView.expiringBadge.hide()
        badgeView.promotedBadge.hide()
        badgeView.labelHolder.hide()
        badgeView.iconHolder.hide()

        // A null progress bar is skipped.
        progressBar?.visibility = View.GONE

        // Starts empty and is shared with BadgeInfoMapper for this bind.
        val badgeRef = Ref.ObjectRef<BadgeInfo>()
        // Badge info is built off the main thread, then bound to the views
        return SingleFlatMapCompletable(
            Single.defer(ContentSupplier(0, this, data) as Supplier<SingleSource<BadgeInfo>>)
                .subscribeOn(Schedulers.io()),
            BadgeInfoMapper(
                this,
                badgeRef,
                badgeView,
                progressBar,
                data,
                isReDVRRowEnabled,
                itemView,
                isSeriesRowEnabled,
                isSeriesGuideCardEnabled,
                isSearchRowEnabled,
            ),
        )
            .subscribe(
                TaskRunnable(
                    this,
                    badgeView,
                    itemView,
                    0,
                ),
                BadgeErrorLogger,
            ) as CallbackCompletableObserver
    }
}
