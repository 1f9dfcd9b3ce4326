/*
 * Presents the ad carousel row: it inflates a pager, page indicator, hero image and ad label, then
 * wires them on each bind to a new adapter, a page-change callback, a background listener and one
 * shared AdCarouselTransitionManager. Binding hands the row's expansion controller to the
 * transition manager and points that controller at the bound view, so later collapses act on the
 * current view. Unbinding collapses the expansion and removes the listener and callback the bind
 * added. Page selection, dwell timers and focus changes all meet in the transition manager, which
 * decides when the pager moves to the next ad.
 */
package com.symerex.client.connect.tv.hpt.ui

import com.symerex.client.connect.tv.R
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.leanback.widget.RowPresenter
import animation.FadeAnimationController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.util.CTAButtonHandler
import com.symerex.client.util.FeatureFlagsHolder
import app.tv.mainnav.RotationListener
import app.tv.mainnav.MainNavFragment

class AdCarouselRowPresenter(
    context: MainNavFragment?,
    var ctaButtonHandler: CTAButtonHandler?, // from com.symerex.client.connect.tv.hpt.util
    val adEventLogger: AdEventLogger,
    val rotationListener: RotationListener?
) : RowPresenter() {

    /**
     * Set on each bind and cleared in onRowViewDetachedFromWindow(), so it is null while the row view is detached.
     */
    var viewHolder: AdCarouselViewHolder? = null

    // Holds the hosting MainNavFragment in its `c` field
    var fragment: MainNavFragment? = context
    var ads: List<AdItem> = emptyList()
    var pageChangeCallback: AdPageChangeCallback? = null
    /**
     * One instance serves every bind. Its callbacks and expansion controller are reassigned each
     * time onBindRowViewHolder() runs.
     */
    val transitionManager = AdCarouselTransitionManager()

    // -1 while no page has been selected
    var selectedPage = -1


    override fun createRowViewHolder(group: ViewGroup?): RowPresenter.ViewHolder {
        logMessage("createRowViewHolder")

        // group!! throws when the row presenter is asked for a holder without a parent, because
        // its context is needed to inflate the layout.
        val view = LayoutInflater.from(group!!.context).inflate(R.layout.ad_carousel_view, group, false)
        val viewHolder = AdCarouselViewHolder(view)

        // The container's height is whatever ExpansionController.getAvailableHeight() reports for
        // this context; the width fills the parent.
        val availableHeight = ExpansionController.getAvailableHeight(view.context)
        val containerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            availableHeight
        )
        viewHolder.container.layoutParams = containerLayoutParams

        // rotationListener may be null, in which case the pager has no one to report finished
        // rotation cycles to.
        viewHolder.viewPager.rotationCycleCompleteListener = rotationListener

        return viewHolder
    }

    /**
     * The casts throw if the holder or item is not of the carousel type. Each bind builds a new
     * adapter from the row's ads and the shared transition manager, so state from a previous bind
     * lives only in the presenter's fields.
     */
    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val viewHolder = vh as AdCarouselViewHolder
        val adRow = item as AdCarouselRow

        this.viewHolder = viewHolder
        viewHolder.adRow = adRow

        val strings = AppManager.clientDictionary
        val adapter = AdCarouselAdapter(
            adRow.backgroundController,
            transitionManager,
            adRow.ads,
            adEventLogger,
            ctaButtonHandler,
            strings
        )

        // A fresh PresenterCallback is handed to the CTA handler on each bind, so the handler
        // always refers back to this presenter.
        ctaButtonHandler?.qrCodeDialog = PresenterCallback(this)

        viewHolder.viewPager.apply {
            this.viewPager.adapter = adapter

            // The pager moves here only when selectedPosition is past the first item; 0 or less
            // leaves it where it is.
            if (selectedPosition > 0) {
                setCurrentItem(selectedPosition)
            }

            // Both the pager and the indicator count the adapter's items, so they stay in step.
            setActualCount(adapter.itemCount)
            setBeforePageChangeCallback(transitionManager)
            // Pages advance through AdCarouselTransitionManager.rotateToNextAd(), which calls
            // showNextItem() when enough of the row is visible.
            autoRotate = false
        }

        viewHolder.pageIndicator.apply {
            setIsEndlessIndicator(true)
            setViewPager(viewHolder.viewPager)
            setCount(adapter.itemCount)
        }

        // Removes the callback kept from the previous bind from this pager, if it is registered
        // there, before a new one is added.
        pageChangeCallback?.let {
            viewHolder.viewPager.viewPager.unregisterOnPageChangeCallback(it)
        }

        // Kept so the next bind and onUnbindRowViewHolder() can remove this exact instance.
        AdPageChangeCallback(this, adRow).let {
            viewHolder.viewPager.viewPager.registerOnPageChangeCallback(it)
            pageChangeCallback = it
        }

        // Returns to the page AdPageChangeCallback recorded last, with a smooth scroll; -1 means
        // no page has been selected yet.
        if (selectedPage != -1) {
            viewHolder.viewPager.setCurrentItem(selectedPage, true)
        }

        // rowCallback and expansionCallback get two separate AdRowCallback objects on the same
        // holder and presenter; rotateToNextAd() reads the first and stopPlayback() the second.
        viewHolder.adRow?.let {
            transitionManager.apply {
                expansionController = it.expansionController
                rowCallback = AdRowCallback(viewHolder, this@AdCarouselRowPresenter)
                expansionCallback = AdRowCallback(viewHolder, this@AdCarouselRowPresenter)
            }
        }

        // The listener is also stored on the holder so onUnbindRowViewHolder() can remove the same instance. Otherwise
        // listeners pile up on the background controller.
        viewHolder.adRow?.backgroundController?.let {
            it.listeners.add(AdBackgroundListener(this).also { listener ->
                viewHolder.expansionListener = listener
            })
        }

        // Points the expansion controller at this bind's view; onUnbindRowViewHolder() and the
        // transition manager's collapse paths act on expandableView.
        viewHolder.adRow?.let {
            it.expansionController.apply {
                context = viewHolder.view.context
                expandableView = viewHolder.view
            }
        }

        // The hero image is loaded with the branding asset only when the app feature is enabled;
        // otherwise it is left untouched.
        if (ClientUtils.isAppFeatureEnabled()) {
            AppManager.brandingProvider.getBranding().imageLoader.load(viewHolder.heroImage,
                "tv_main_branding.png"
            )
        }

        // The ad label is shown only for rows with at least one ad; with an empty list it is GONE.
        val hasAds = adRow.ads.isNotEmpty()

        setAdItemBranding(viewHolder, hasAds)
    }

    override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder?) {
        super.onRowViewAttachedToWindow(vh)
        logMessage("onRowViewAttachedToWindow")
    }

    override fun onRowViewDetachedFromWindow(vh: RowPresenter.ViewHolder?) {
        super.onRowViewDetachedFromWindow(vh)
        logMessage("onRowViewDetachedFromWindow")
        viewHolder = null
    }

    /**
     * Collapses the expansion and removes both listeners added in onBindRowViewHolder(). expandableView must already
     * be set by onBindRowViewHolder(), or this throws.
     */
    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder?) {
        super.onUnbindRowViewHolder(vh)
        val holder = vh as AdCarouselViewHolder

        // Runs only when the holder still has a row; handleExpandCollapse(..., false) collapses
        // it.
        holder.adRow?.let {
            val controller = it.expansionController

            Logger2.getInstance().debug("ExpansionController", "Cancel expansion animation")
            controller.apply {
                handleExpandCollapse(expandableView!!, false)
            }
        }

        // Removes the exact listener instance added at bind and clears the field, so a second
        // unbind removes nothing.
        holder.expansionListener?.let { holder.adRow?.backgroundController?.listeners?.remove(it) }
        holder.expansionListener = null

        // The callback is unregistered here, but the field keeps the instance until the next bind
        // replaces it.
        pageChangeCallback?.let {
            holder.viewPager.viewPager.unregisterOnPageChangeCallback(it)
        }
    }

    /**
     * Called with the row's focus state. Losing focus stops playback, collapses the row and fades
     * the tint; in both cases the dwell timers are scheduled again from the current ad, so losing
     * focus alone does not end rotation.
     */
    fun onFocusChanged(hasFocus: Boolean) {
        transitionManager.apply {
            AdCarouselTransitionManager.log("FocusChanged() focused: $hasFocus")
            rotationPending = hasFocus
            if (!hasFocus) {
                stopPlayback()
            }
            scheduleDwellTimeTasks()
        }
    }

    companion object {
        private const val TAG = "AdCarouselRowPresenter"

        @JvmStatic
        fun logMessage(message: String?) {
            Logger2.getInstance().debug(TAG, message)
        }

        @JvmStatic
        fun setAdItemBranding(holder: AdCarouselViewHolder, isVisible: Boolean) {
            // With the ad-label flag off, the label's text and visibility are left as they were.
            if (!FeatureFlagsHolder.instance.isAdLabelEnabled) return

            val context = holder.view.context

            val strings = AppManager.clientDictionary

            val adLabelString: String = strings.getString(R.string.adCarouselAdLabel)
            val spacerString = " "
            // The logo is drawn over a one-space string through an ImageSpan aligned to the text
            // baseline, giving: label, logo, space, powered-by text.
            val logoIcon = ImageSpan(
                context,
                R.drawable.ad_card_label_logo, ImageSpan.ALIGN_BASELINE
            )
            val poweredBy: String = strings.getString(R.string.adCarouselPoweredBy)

            val spannedText = SpannableStringBuilder()
                .append(adLabelString)
                .append(spacerString, logoIcon, 0)
                .append(spacerString)
                .append(poweredBy)

            holder.adLabel.apply {
                text = spannedText
                visibility = if (!isVisible) View.GONE else View.VISIBLE
            }
        }
    }


    /**
     * Looks up all child views once at construction; every id must exist in the inflated layout,
     * or assigning null to these non-null fields throws.
     */
    class AdCarouselViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        /**
         * Fades the tint layout over 600 ms toward a transparency target of 1; stopPlayback() runs
         * it through expansionCallback.
         */
        @JvmField
        val expansionAnimator =
            FadeAnimationController(
                expandableView = view.findViewById<LinearLayout>(R.id.tint_view_layout),
                shortAnimationDuration = 600L,
                transparencyTarget = 1F
            )

        @JvmField
        val container: FrameLayout = view.findViewById(R.id.ad_carousel_container)

        @JvmField
        val viewPager: HPTViewPager = view.findViewById(R.id.ad_carousel)
        @JvmField
        val pageIndicator: PageIndicator2 = view.findViewById(R.id.ad_carousel_page_indicator)
        @JvmField
        val heroImage: ImageView = view.findViewById(R.id.tv_main_branding)
        @JvmField
        val adLabel: LocalizedTextView = view.findViewById(R.id.ad_card_ad_header_label)

        // Accessed in AdCarouselRowPresenter and AdCarouselTransitionManager
        var adRow: AdCarouselRow? = null

        /**
         * Background listener added in onBindRowViewHolder(). It is stored here so onUnbindRowViewHolder() can remove it.
         */
        var expansionListener: AdBackgroundListener? = null
    }

    interface AdCarouselMarker
}
